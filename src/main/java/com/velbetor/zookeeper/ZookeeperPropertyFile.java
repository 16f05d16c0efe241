/*
 * Property source whose values come from one ZooKeeper node, with the node's data parsed as a
 * .properties file.
 */
package com.velbetor.zookeeper;

import org.springframework.core.env.PropertiesPropertySource;

public class ZookeeperPropertyFile extends PropertiesPropertySource {

    public ZookeeperPropertyFile(String name, String location, ZookeeperSource source) {
        super(name, source.getProperties(location, ZookeeperSource.Mode.PROPERTY_FILE));
    }
}
