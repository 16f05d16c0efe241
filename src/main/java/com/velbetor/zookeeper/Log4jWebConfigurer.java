/*
 * Configures log4j from ZooKeeper while the environment is being initialised, handing the gathered
 * properties straight to log4j's PropertyConfigurator.
 */
package com.velbetor.zookeeper;

import com.velbetor.spring.ApplicationVersion;

import java.util.Properties;

import org.apache.log4j.PropertyConfigurator;
import org.springframework.core.env.ConfigurableEnvironment;

/**
 * Configures log4j from properties stored in ZooKeeper.
 */
public class Log4jWebConfigurer extends ZookeeperEnvironment {

    private static final String DELIM = "/";
    private static final String PREFIX = DELIM + "log4j";

    @Override
    public void initializeZookeeperEnvironment(ConfigurableEnvironment environment, String envName, String hostName, ZookeeperSource zookeeperSource, ApplicationVersion applicationVersion) {

        String path = getPath(DELIM,envName,PREFIX,applicationVersion,hostName);

        // Recursive mode merges the children of each node along the path, so a key set on a deeper
        // node replaces the same key from an ancestor.
        Properties properties = zookeeperSource.getProperties(path, ZookeeperSource.Mode.TEXT_PARENT_RECURSIVE);

        PropertyConfigurator.configure(properties);
    }
}
