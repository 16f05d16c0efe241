package com.velbetor.spring.zookeeper;

import com.velbetor.zookeeper.CuratorTemplateAtomicImpl;

import org.apache.curator.framework.CuratorFramework;

/**
 * {@link CuratorTemplate} implementation.
 */
public class CuratorTemplateImpl<T> implements CuratorTemplate<T> {

    private final CuratorTemplate<T> impl;

    /**
     * Constructor for a new instance of {@link CuratorTemplate}. By default, the template
     * will address the Multi-op interface, returning a {@link CuratorTemplateAtomicImpl}
     * instance.
     *
     * @param connectString The connect string to ZooKeeper servers.
     */
    public CuratorTemplateImpl(String connectString) {
        // Delegates to a CuratorTemplateAtomicImpl built from the connect string.
        impl = new CuratorTemplateAtomicImpl<T>(connectString);
    }

    /**
     * Get template over an existing curator connecting to ZooKeeper servers.
     * Returns a {@link CuratorTemplateDefaultImpl} instance, i.e. not template
     * interface supporting Multi-op.
     */
    public CuratorTemplateImpl(CuratorFramework curator) {
        // The given client is used as is; starting and closing it stay with the caller.
        impl = new CuratorTemplateDefaultImpl<T>(curator);
    }

    @Override
    public T curatorDo(CuratorCallback<T> callback) throws CuratorException {
        return impl.curatorDo(callback);
    }
}
