package com.velbetor.spring.zookeeper.share;

import org.apache.curator.framework.CuratorFramework;

/**
 * A PathChildrenCacheListener can be registered via {@link PathChildrenCache#getListenable() }
 */
public interface PathChildrenCacheListener
{
    /**
     * Called when a change has occurred
     * 
     * @param client the client
     * @param event describes the change
     * @throws Exception errors
     */
    public void childEvent(CuratorFramework client, PathChildrenCacheEvent event) throws Exception;
}
