package com.velbetor.spring.zookeeper;

import com.velbetor.spring.zookeeper.share.ChildData;
import com.velbetor.spring.zookeeper.share.PathChildrenCache;
import com.velbetor.spring.zookeeper.share.PathChildrenCacheEvent;
import com.velbetor.spring.zookeeper.share.PathChildrenCacheEvent.Type;
import com.velbetor.spring.zookeeper.share.PathChildrenCacheListener;

import java.util.List;

import org.apache.curator.framework.CuratorFramework;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanWrapper;
import org.springframework.beans.InvalidPropertyException;
import org.springframework.beans.PropertyAccessorFactory;
import org.springframework.beans.factory.DisposableBean;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Required;

/**
 * Watches for modifications in a path in ZooKeeper and updates a spring bean instance
 * accordingly.<br>
 * Each child node is named after a bean property and holds the property value as its data.<br>
 * <br>
 * The bean property value is injected on initialization and the instance is
 * then updated upon events received from the ZooKeeper configuration. Note that we
 * also update in case of removal of a configuration node representing a bean property.
 */
public class SharedBeanWatcher implements InitializingBean, DisposableBean {

    /**
     * The Constant log.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(SharedBeanWatcher.class);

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
     * The target.
     */
    private Object target;

    /**
     * The bean wrapper.
     */
    private BeanWrapper beanWrapper;

    /**
     * Lets a child named a.b create a null intermediate bean instead of failing.
     */
    private boolean autoGrowNestedPaths = true;

    /**
     * No limit on how far an indexed name such as items[500] may grow a collection.
     */
    private int autoGrowCollectionLimit = Integer.MAX_VALUE;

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
        LOGGER.debug("initializing: {}",this);
        // target, path and client must be set before this runs. The autogrow settings are copied
        // into the wrapper here, so later setter calls have no effect.
        beanWrapper = PropertyAccessorFactory.forBeanPropertyAccess(target);
        beanWrapper.setAutoGrowCollectionLimit(getAutoGrowCollectionLimit());
        beanWrapper.setAutoGrowNestedPaths(isAutoGrowNestedPaths());
        cache = new PathChildrenCache(client, path, true);
        cache.start();
        cache.rebuild();
        List<ChildData> currentData =  cache.getCurrentData();
        LOGGER.debug(currentData.toString());
        // Existing children are written to the target before the listener is attached.
        updateTarget(currentData);
        cache.getListenable().addListener(new BeanPropertyUpdateListener());
    }

    @Override
    public void destroy() throws Exception {
        LOGGER.debug("destroy: {}", this);
        cache.clear();
        cache.getListenable().clear();
        cache.close();
    }

    /**
     * Sets the target.
     *
     * @param target the new target
     */
    @Required
    public void setTarget(Object target) {
        this.target = target;
    }

    class BeanPropertyUpdateListener implements PathChildrenCacheListener {

        @Override
        public void childEvent(CuratorFramework client, PathChildrenCacheEvent event) throws Exception {
            LOGGER.debug("Event: {}",event);
            Type type = event.getType();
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
        String propertyName = getPropertyName(childData.getPath());
        try {
            // A removed node sets the property to null. Only InvalidPropertyException is caught;
            // other bean exceptions, such as conversion failures, propagate to the caller.
            beanWrapper.setPropertyValue(propertyName, null);
        } catch (InvalidPropertyException e) {
            LOGGER.error("error updating bean: {}", target ,e);
        }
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
        String propertyName = getPropertyName(childData.getPath());
        try {
            // The wrapper converts the string to the property type. For example, child
            // /cfg/bean/timeout with data 30 sets an int timeout property to 30. Conversion
            // failures are not caught here, so during startup they fail bean initialization.
            beanWrapper.setPropertyValue(propertyName, getPropertyValue(childData.getData()));
        } catch (InvalidPropertyException e) {
            LOGGER.error("error updating bean: {}", target, e);
        }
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

    public static String getPropertyName(String path) {
        // Returns the last path segment, e.g. /cfg/bean/timeout gives timeout. A path without '/'
        // is returned whole.
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public static String getPropertyValue(byte[] data) {
        if (data == null) {
            return null;
        }
        // Decoded with the platform default charset.
        return new String(data);
    }

    public boolean isAutoGrowNestedPaths() {
        return autoGrowNestedPaths;
    }

    public void setAutoGrowNestedPaths(boolean autoGrowNestedPaths) {
        this.autoGrowNestedPaths = autoGrowNestedPaths;
    }

    public int getAutoGrowCollectionLimit() {
        return autoGrowCollectionLimit;
    }

    public void setAutoGrowCollectionLimit(int autoGrowCollectionLimit) {
        this.autoGrowCollectionLimit = autoGrowCollectionLimit;
    }
}
