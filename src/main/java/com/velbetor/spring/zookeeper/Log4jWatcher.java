package com.velbetor.spring.zookeeper;

import com.velbetor.spring.zookeeper.share.ChildData;
import com.velbetor.spring.zookeeper.share.PathChildrenCache;
import com.velbetor.spring.zookeeper.share.PathChildrenCacheEvent;
import com.velbetor.spring.zookeeper.share.PathChildrenCacheEvent.Type;
import com.velbetor.spring.zookeeper.share.PathChildrenCacheListener;

import java.util.List;

import org.apache.curator.framework.CuratorFramework;
import org.apache.log4j.Level;
import org.apache.log4j.LogManager;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.DisposableBean;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.util.StringUtils;

/**
 * Watches for modifications in a path in ZooKeeper and adjusts log4j loglevel configuration
 * at runtime accordingly.<br>
 * Each child node is named {@code log4j.logger.<category>} (or {@code log4j.logger.root})
 * and holds the log level as its data, e.g. {@code debug}.<br>
 *
 */
public class Log4jWatcher implements InitializingBean, DisposableBean {

    /**
     * The Constant log.
     */
    private static Logger log = LoggerFactory.getLogger(Log4jWatcher.class);
    public static final String ROOT_NAME = "root";
    /**
     * Child node names must start with LOGGER_PREFIX. The remainder is a log4j category, or
     * ROOT_NAME for the root logger.
     */
    public static final String LOGGER_PREFIX = "log4j.logger.";


    /**
     * The path.
     */
    private String path;

    /**
     * The ZooKeeper client.
     */
    private CuratorFramework client;

    /**
     * The ZooKeeper listener.
     */
    private PathChildrenCache cache;

    /**
     * Gets the path.
     *
     * @return the path
     */
    public String getPath() {
        return path;
    }

    /**
     * Sets the path.
     *
     * @param path the new path
     */
    @Required
    public void setPath(String path) {
        this.path = path;
    }

    /**
     * Sets the Curator client.
     *
     * @param client the client
     */
    @Required
	public void setClient(CuratorFramework client) {
		this.client = client;
	}

    @Override
    public void afterPropertiesSet() throws Exception {
	   log.debug("initializing " + this);
       // The listener is attached before the cache starts, so no change is missed. The current
       // children are also applied here, so configured levels are in force once this bean is
       // initialized.
       cache = new PathChildrenCache(client, path, true);
       cache.getListenable().addListener(new BeanPropertyUpdateListener());
       cache.start();
       cache.rebuild();
       List<ChildData> currentData =  cache.getCurrentData();
       log.debug(currentData.toString());
       updateTarget(currentData);
    }

    @Override
    public void destroy() throws Exception {
        log.debug("destroy " + this);
        cache.clear();
        cache.getListenable().clear();
        cache.close();
    }

    class BeanPropertyUpdateListener implements PathChildrenCacheListener {

        @Override
        public void childEvent(CuratorFramework client, PathChildrenCacheEvent event) throws Exception {
            log.debug("Event " + event);
            Type type = event.getType();
            // Connection events and any other event types leave log levels unchanged.
            switch (type) {
            case CHILD_UPDATED:
                doUpdate(event.getData());
                break;
            case CHILD_ADDED:
                doAdd(event.getData());
                break;
            case CHILD_REMOVED:
                doRemove(event.getData());
                break;

            default:
                break;
            }
        }
    }

    /**
     * Do remove.
     *
     * @param childData the child data
     */
    protected void doRemove(ChildData childData) {
        // A removed node clears the level, so the logger inherits its level from its parent again.
        setLogLevel(getPropertyName(childData.getPath()), null);
    }

    /**
     * Do add.
     *
     * @param childData the child data
     */
    protected void doAdd(ChildData childData) {
        doUpdate(childData);
    }

    /**
     * Do update.
     *
     * @param childData the child data
     */
    protected void doUpdate(ChildData childData) {
        setLogLevel(getPropertyName(childData.getPath()), getPropertyValue(childData.getData()));
    }

    /**
     * Update target.
     *
     * @param currentData the current data
     */
    protected void updateTarget(List<ChildData> currentData) {
        for (ChildData data : currentData) {
            doUpdate(data);
        }
    }

    /**
     * Returns the last path segment. For example, /cfg/log4j.logger.root gives log4j.logger.root.
     * A path without '/' is returned whole.
     */
    public static String getPropertyName(String path) {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public static String getPropertyValue(byte[] data) {
        if (data == null) {
            return null;
        }
        // Decoded with the platform default charset.
        return new String(data);
    }


    public void setLogLevel(String category, String level) {
    	// Names that are empty or lack the prefix are ignored without any message.
    	if (!StringUtils.hasLength(category)) {
    		return;
    	}

    	if (!category.startsWith(LOGGER_PREFIX)) {
    		return;
    	}

    	String name = category.substring(LOGGER_PREFIX.length());
        // This local shadows the class logger. The message below therefore goes to the logger
        // being changed, at its level before the change.
        org.apache.log4j.Logger log;
        if (ROOT_NAME.equals(name)) {
            log = LogManager.getRootLogger();
        } else {
            log = org.apache.log4j.Logger.getLogger(name);
        }
        log.info("set loglevel to " +level);
        // null, "unset" or "null" clears the level. Anything else goes through Level.toLevel,
        // which ignores case and falls back to DEBUG for unknown text; for example, "verbose"
        // becomes DEBUG.
        if (level == null || "unset".equals(level) || "null".equals(level)) {
            log.setLevel(null);
        } else {
            log.setLevel(Level.toLevel(level));
        }
    }

}
