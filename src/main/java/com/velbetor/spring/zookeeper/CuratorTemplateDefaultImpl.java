package com.velbetor.spring.zookeeper;

import org.apache.curator.framework.CuratorFramework;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Basic default implementation of the {@link CuratorTemplate} interface.
 * Typical usage should consider {@link CuratorTemplateImpl} instead,
 * to take advantage of the multi-operation atomic transactions API.
 *
 */

public class CuratorTemplateDefaultImpl<T> implements CuratorTemplate<T> {

    Logger logger = LoggerFactory.getLogger(CuratorTemplateDefaultImpl.class);

    private final CuratorFramework curator;

    /**
     * Constructor
     */
    public CuratorTemplateDefaultImpl(CuratorFramework curator) {
        this.curator = curator;
    }

    @Override
    public T curatorDo(CuratorCallback<T> callback) throws CuratorException {
        // Any exception, checked or not, is wrapped in a new CuratorException. This includes a
        // CuratorException thrown by the callback. The client is neither started nor closed here.
        try {
            return callback.curatorDo(curator);
        } catch (Exception e) {
            throw new CuratorException("Error executing Curator template", e);
        }
    }
}
