/*
 * Adds a property source read from ZooKeeper to the environment during initialisation. The path
 * comes from getPath, given the environment name, a "/static" segment, the application version and
 * the host name. The values of every level along that path are merged into one source.
 */
package com.velbetor.zookeeper;

import com.velbetor.spring.ApplicationVersion;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.env.ConfigurableEnvironment;
import org.springframework.core.env.PropertiesPropertySource;

/**
 * Adds properties stored in ZooKeeper to the environment's property sources.
 */
public class ZooKeeperPropertiesApplicationContextInitializer extends ZookeeperEnvironment {

    private static final String DELIM = "/";
    private static final String STATIC = DELIM + "static";

    Logger logger = LoggerFactory.getLogger(ZooKeeperPropertiesApplicationContextInitializer.class);

    @Override
    public void initializeZookeeperEnvironment(ConfigurableEnvironment environment, String envName, String hostname, ZookeeperSource zookeeperSource, ApplicationVersion applicationVersion) {
        logger.info("Attempting to add ZooKeeper-derived properties to ApplicationContext PropertySources");

        String path = getPath(DELIM,envName,STATIC,applicationVersion,hostname);

        logger.info("loading properties zoo:{}",path);
        // The values are read from ZooKeeper here, in the constructor, and the source is named
        // "zoo:" plus the path.
        PropertiesPropertySource propertySource = new ZookeeperPropertySource(path, zookeeperSource);

        // addLast gives these values the lowest precedence, so any property source already present
        // wins on a clashing key.
        environment.getPropertySources().addLast(propertySource);

        logger.info("Environment:{} ",environment);
    }
}
