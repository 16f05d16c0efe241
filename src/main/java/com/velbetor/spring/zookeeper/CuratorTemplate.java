package com.velbetor.spring.zookeeper;

/**
 * A convenience template class for working with Curator.
 *
 */
public interface CuratorTemplate<T> {

    /**
     * Execute Curator operations.
     *
     * @param callback the callback to invoke with an active {@link org.apache.curator.framework.CuratorFramework} instance
     * @throws CuratorException in case of ZooKeeper errors
     */
    T curatorDo(CuratorCallback<T> callback) throws CuratorException;

}
