package com.velbetor.spring.zookeeper;

import org.apache.curator.framework.CuratorFramework;

/**
 * Callback interface to be used with {@link CuratorTemplate#curatorDo(CuratorCallback)}
 * to execute the Curator operation(s).
 *
 */
public interface CuratorCallback<T> {

    /**
     * Gets called by {@link CuratorTemplate#curatorDo(CuratorCallback)} with an active Curator client.
     * <br/><br/>
     * <b>Note</b> that <b>any</b> Exception thrown from this method will be translated to a
     * {@link CuratorException}.
     */
    T curatorDo(CuratorFramework curator) throws Exception;

}
