/*
 * Serves configuration values from a stack of cached ZooKeeper directories, one per layer: layer 0
 * is the configured path and each further layer is its parent. afterPropertiesSet builds one
 * PathChildrenCache per layer with a DynamicCacheListener, and lookups take the first hit from the
 * most specific layer outward. Cache events not hidden by a more specific layer notify registered
 * listeners. The setters must run before afterPropertiesSet, and destroy closes the caches.
 */
package com.velbetor.spring.zookeeper.dynamic;

import com.velbetor.spring.zookeeper.share.ChildData;
import com.velbetor.spring.zookeeper.share.PathChildrenCache;
import com.velbetor.spring.zookeeper.share.PathChildrenCacheEvent;
import com.velbetor.spring.zookeeper.share.PathChildrenCacheListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.curator.framework.CuratorFramework;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.DisposableBean;
import org.springframework.beans.factory.InitializingBean;

public class DynamicConfigurationImpl implements DynamicConfiguration, InitializingBean, DisposableBean {

	private static Logger LOGGER = LoggerFactory.getLogger(DynamicConfigurationImpl.class);

	private static final char PATH_DELIM = '/';

	private String path;
	/**
	 * Number of directories searched; with 0, every lookup returns null.
	 */
	private int layers;
	private CuratorFramework client;
	private PathChildrenCache[] caches;
	
	protected PathChildrenCache[] getCaches() {
		return caches;
	}

	/**
	 * Synchronized list; register and notify also lock this instance, so an add never overlaps the
	 * iteration in notifyListeners.
	 */
	private List<DynamicConfigurationListener> listeners = Collections.synchronizedList(new ArrayList<DynamicConfigurationListener>());
	
	protected String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public void setLayers(int layers) {
		this.layers = layers;
	}
	
	public synchronized void registerListener(DynamicConfigurationListener listener) {
	
		if (listener != null) {
			listeners.add(listener);
		}
	}

	/**
	 * Runs each listener in registration order on the calling thread; an exception from one stops
	 * the rest and propagates.
	 */
	protected synchronized void notifyListeners() {
		
		if (listeners != null) {
			for (final DynamicConfigurationListener listener : listeners) {
				listener.handleConfigurationChange();
			}
		}
	}

	@Override
	public int getConfigValueAsInt(final String znode, final int defaultValue) {

		int theValue = defaultValue;

		final String configValue = getConfigValue(znode);
		if (configValue != null) {
			try {
				// Unparseable text is logged at debug and the default kept; a missing znode skips
				// parsing.
				theValue = Integer.valueOf(configValue);
			} catch (NumberFormatException e) {
				LOGGER.debug("Problem with configuration integer: {}.  Using default: {}", configValue, defaultValue);
			}
		}

		return theValue;
	}

	@Override
	public long getConfigValueAsLong(final String znode, final long defaultValue) {

		long theValue = defaultValue;

		final String configValue = getConfigValue(znode);
		if (configValue != null) {
			try {
				theValue = Long.valueOf(configValue);
			} catch (NumberFormatException e) {
				LOGGER.debug("Problem with configuration long: {}.  Using default: {}", configValue, defaultValue);
			}
		}

		return theValue;
	}

	@Override
	public String getConfigValueAsString(final String znode, final String defaultValue) {

		final String configValue = getConfigValue(znode);
		return (configValue == null ? defaultValue : configValue);
	}

	/**
	 * A missing znode gives null, and Integer.valueOf(null) throws NumberFormatException, so both
	 * absence and bad text become DynamicConfigurationNotFoundException.
	 */
	@Override
	public int getConfigValueAsInt(String znode) throws DynamicConfigurationNotFoundException {
		String configValue = getConfigValue(znode);
		try {
			return Integer.valueOf(configValue);
		} catch (NumberFormatException e) {
			throw new DynamicConfigurationNotFoundException(e);
		}
	}

	@Override
	public long getConfigValueAsLong(String znode) throws DynamicConfigurationNotFoundException {
		String configValue = getConfigValue(znode);
		try {
			return Long.valueOf(configValue);		
		} catch (NumberFormatException e) {
			throw new DynamicConfigurationNotFoundException(e);
		}
	}

	@Override
	public String getConfigValueAsString(String znode) throws DynamicConfigurationNotFoundException {
		String configValue = getConfigValue(znode);
		if (configValue == null) {
			throw new DynamicConfigurationNotFoundException("Znode '" + znode + "' not found.");
		}
		return configValue;
	}
	
	/**
	 * Checks layers from 0 upward and stops at the first hit, so the most specific directory wins.
	 * With path /a/b/c and 3 layers, znode x is tried as /a/b/c/x, /a/b/x, then /a/x, and null is
	 * returned if none exists. Bytes are decoded with the platform default charset.
	 */
	private String getConfigValue(final String znode) {

		String configValue = null;

		for (int i = 0; i < layers; i++) {

			final StringBuilder sb = new StringBuilder();
			sb.append(getPathLevel(path, i)).append(PATH_DELIM).append(znode);
			ChildData data = caches[i].getCurrentData(sb.toString());
			if (data != null) {
				configValue = new String(data.getData());
				break;
			}
		}

		return configValue;
	}

	public void setClient(CuratorFramework client) {
		this.client = client;
	}

	/**
	 * Each pass builds, starts and rebuilds one cache, then strips the last path segment, so layer
	 * i watches the directory that getPathLevel(path, i) gives to lookups. /a/b/c with 3 layers
	 * watches /a/b/c, /a/b and /a.
	 */
	public void afterPropertiesSet() throws Exception {

		LOGGER.debug("Post Property set for: {}", this);

		caches = new PathChildrenCache[layers];
		String thePath = path;

		for (int i = 0; i < layers; i++) {

			LOGGER.debug("Building cache for: {}", thePath);
			
			caches[i] = new PathChildrenCache(client, thePath, true);
			caches[i].start();
			caches[i].rebuild();
			// The listener gets its layer index so it can tell whether a more specific layer
			// shadows an event.
			caches[i].getListenable().addListener(new DynamicCacheListener(this, i, thePath));

			if (LOGGER.isDebugEnabled()) {
				for (ChildData data : caches[i].getCurrentData()) {
					LOGGER.debug("Configuration Entry: {}", data.toShortString());
				}
			}
			thePath = thePath.substring(0, thePath.lastIndexOf(PATH_DELIM));
		}
	}

	/**
	 * Clears data and cache listeners before closing each cache, then drops all configuration
	 * listeners. It needs the caches made by afterPropertiesSet.
	 */
	public void destroy() throws Exception {

		LOGGER.debug("Destroying: {}", this);

		for (int i = 0; i < layers; i++) {
			
			caches[i].clear();
			caches[i].getListenable().clear();
			caches[i].close();
		}
		listeners.clear();
	}
	
	/**
	 * Removes level trailing segments, and stops cutting once no delimiter is left. For example,
	 * /a/b/c at level 2 gives /a, and level 0 returns the path unchanged.
	 */
	protected static String getPathLevel(final String path, final int level) {

		LOGGER.trace("Finding level {} for {}.", level, path);

		String thePath = null;

		if (level == 0) {
			thePath = path;
		} else {

			String pathLevel = path;
			for (int i = 1; i <= level; i++) {
				int idx = pathLevel.lastIndexOf(PATH_DELIM);
				if (idx != -1) {
					pathLevel = pathLevel.substring(0, idx);
				}
			}
			
			thePath = pathLevel;
		}

		LOGGER.trace("Finding level {} for {}.  Result: {}", level, path, thePath);

		return thePath;
	}

	/**
	 * Passes cache events for one layer on to the owning configuration's listeners.
	 */
	private static class DynamicCacheListener implements PathChildrenCacheListener {

		private static Logger LOGGER = LoggerFactory.getLogger(DynamicCacheListener.class);

		private final DynamicConfigurationImpl dynamicConfig;
		private final int layer;
		private final String layerPath;

		public DynamicCacheListener(final DynamicConfigurationImpl dynamicConfig, final int layer, final String layerPath) {
			this.dynamicConfig = dynamicConfig;
			this.layer = layer;
			this.layerPath = layerPath;
		}

		/**
		 * True when no more specific layer holds the same child name, so the change is what
		 * lookups see. With path /a/b and 2 layers, an event on /a/x in layer 1 checks /a/b/x in
		 * cache 0; if that exists, the change is shadowed and false is returned.
		 */
		private boolean isLowestLevelEntry(final String eventPath) {

			LOGGER.debug("Checking eventPath: {}, layer: {}, layerPath: {} path: {}", eventPath, layer, layerPath,
					dynamicConfig.getPath());

			// Layer 0 is the most specific, so nothing can shadow it.
			if (layer == 0) {
				return true;
			}

			final String znode = eventPath.substring(eventPath.lastIndexOf(PATH_DELIM) + 1);
			LOGGER.debug("znode: {}", znode);

			for (int i = layer - 1; i >= 0; i--) {
				final StringBuilder sb = new StringBuilder();
				sb.append(getPathLevel(dynamicConfig.getPath(), i)).append(PATH_DELIM).append(znode);
				final String thisCachePath = sb.toString();
				LOGGER.debug("thisCachePath: {}", thisCachePath);
				if (dynamicConfig.getCaches()[i].getCurrentData(thisCachePath) != null) {
					return false;
				}
			}

			return true;
		}

		@Override
		public void childEvent(CuratorFramework client, PathChildrenCacheEvent event) throws Exception {

			if (LOGGER.isDebugEnabled()) {
				final byte[] byteArray = event.getData().getData();
				LOGGER.debug("Event type {} for Path:Value - {}:{}", event.getType(), event.getData().getPath(),
						byteArray == null ? "" : new String(byteArray));
			}

			// Only initialization and child add, update and remove events notify; other event
			// types are ignored.
			switch (event.getType()) {

			case INITIALIZED:
			case CHILD_UPDATED:
			case CHILD_ADDED:
			case CHILD_REMOVED:

				if (isLowestLevelEntry(event.getData().getPath())) {
					LOGGER.debug("Configuration change is required.");
					dynamicConfig.notifyListeners();
				}

				break;

			default:

				break;
			}
		}
	}
}
