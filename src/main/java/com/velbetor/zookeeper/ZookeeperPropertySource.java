/*
 * Property source holding the children of every node along a ZooKeeper path, merged so that deeper
 * nodes win.
 */
package com.velbetor.zookeeper;

import org.springframework.core.env.PropertiesPropertySource;

public class ZookeeperPropertySource extends PropertiesPropertySource {
    public ZookeeperPropertySource(String location, ZookeeperSource source) {
        // The default name is "zoo:" plus the path, e.g. "zoo:/dev/static".
        this("zoo:" + location, location, source);
    }

    public ZookeeperPropertySource(String name, String location, ZookeeperSource source) {
        super(name, source.getProperties(location, ZookeeperSource.Mode.TEXT_PARENT_RECURSIVE));
    }
}
