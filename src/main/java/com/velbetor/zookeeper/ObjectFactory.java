/*
 * Contract for turning a node's name and raw content into a property value.
 */
package com.velbetor.zookeeper;

public interface ObjectFactory {

    public Object getObject(String name, byte[] content) throws Exception;

}
