/*
 * Reloads the whole Logback configuration whenever the children of a ZooKeeper path change.
 * afterPropertiesSet starts a child cache on the path and then registers a listener. Each relevant
 * event resets the Logback context and reruns its standard auto-configuration. destroy clears the
 * cache and its listeners and closes it. The node contents are never read here; changes only
 * trigger the reload.
 */
package com.velbetor.spring.zookeeper;

import ch.qos.logback.classic.LoggerContext;
import ch.qos.logback.classic.util.ContextInitializer;
import ch.qos.logback.core.joran.spi.JoranException;

import com.velbetor.spring.zookeeper.share.PathChildrenCache;
import com.velbetor.spring.zookeeper.share.PathChildrenCacheEvent;
import com.velbetor.spring.zookeeper.share.PathChildrenCacheListener;

import org.apache.curator.framework.CuratorFramework;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.DisposableBean;
import org.springframework.beans.factory.InitializingBean;

public class LogbackWatcher implements InitializingBean, DisposableBean {

    /**
     * The Constant log.
     */
    private static Logger LOGGER = LoggerFactory.getLogger(LogbackWatcher.class);

    /**
     * The path.
     */
    private String path;

    /**
     * The CuratorFramework client.
     */
    private CuratorFramework client;

    /**
     * The ZooKeeper listener.
     */
    private PathChildrenCache cache;

    /**
     * Sets the path.
     *
     * @param path the new path
     */
    public void setPath(String path) {
        this.path = path;
    }

    /**
     * Sets the Curator client.
     *
     * @param client the client
     */
    public void setClient(CuratorFramework client) {
        this.client = client;
    }

    @Override
    public void afterPropertiesSet() throws Exception {

        // The listener is attached only after start and rebuild, so events delivered before that
        // point trigger no reload.
        cache = new PathChildrenCache(client, path, true);
        cache.start();
        cache.rebuild();
        cache.getListenable().addListener(new ZooKeeperListener());

    }

    @Override
    public void destroy() throws Exception {
        LOGGER.debug("destroy {}", this);
        cache.clear();
        cache.getListenable().clear();
        cache.close();
    }

    class ZooKeeperListener implements PathChildrenCacheListener {

        @Override
        public void childEvent(CuratorFramework client, PathChildrenCacheEvent event) throws Exception {

            switch (event.getType()) {
            case CHILD_UPDATED:
            case CHILD_ADDED:
            case CHILD_REMOVED:
            case CONNECTION_RECONNECTED:
            case INITIALIZED:
                // The cast requires SLF4J to be bound to Logback. reset drops all appenders and
                // levels before autoConfig reads the configuration again.
                LoggerContext loggerContext = (LoggerContext) LoggerFactory.getILoggerFactory();
                loggerContext.reset();
                ContextInitializer ci = new ContextInitializer(loggerContext);

                try {
                    ci.autoConfig();
                } catch (JoranException e) {
                    LOGGER.warn("could not reload logging configuration file: {}",e.getMessage());
                }
                break;
            default:
                break;
            }
        }

    }
}
