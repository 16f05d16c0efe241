package com.velbetor.spring.zookeeper.share;

import java.io.Closeable;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.curator.framework.CuratorFramework;
import org.apache.curator.framework.listen.StandardListenerManager;

/**
 * Keeps the children of a path, handing the work on to Curator's path-children cache. Its events
 * reach the listeners registered here as this package's {@link PathChildrenCacheEvent}.
 */
public class PathChildrenCache implements Closeable {

	private final org.apache.curator.framework.recipes.cache.PathChildrenCache cache;
	private final StandardListenerManager<PathChildrenCacheListener> listeners = StandardListenerManager.standard();

	public PathChildrenCache(CuratorFramework client, String path, boolean cacheData) {
		cache = new org.apache.curator.framework.recipes.cache.PathChildrenCache(client, path, cacheData);
		cache.getListenable().addListener((curator, event) -> {
			PathChildrenCacheEvent converted = new PathChildrenCacheEvent(
					PathChildrenCacheEvent.Type.valueOf(event.getType().name()), toChildData(event.getData()));
			// A listener's exception is logged by the listener manager.
			listeners.forEach(listener -> {
				try {
					listener.childEvent(curator, converted);
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			});
		});
	}

	private static ChildData toChildData(org.apache.curator.framework.recipes.cache.ChildData data) {
		return data == null ? null : new ChildData(data.getPath(), data.getData());
	}

	/**
	 * Starts watching; the children are loaded in the background.
	 */
	public void start() throws Exception {
		cache.start();
	}

	/**
	 * Loads the children now, without telling the listeners.
	 */
	public void rebuild() throws Exception {
		cache.rebuild();
	}

	public List<ChildData> getCurrentData() {
		List<ChildData> list = new ArrayList<>();
		for (org.apache.curator.framework.recipes.cache.ChildData data : cache.getCurrentData()) {
			list.add(toChildData(data));
		}
		return list;
	}

	/**
	 * The child at the given full path, or null when the cache has none.
	 */
	public ChildData getCurrentData(String fullPath) {
		return toChildData(cache.getCurrentData(fullPath));
	}

	public StandardListenerManager<PathChildrenCacheListener> getListenable() {
		return listeners;
	}

	public void clear() {
		cache.clear();
	}

	@Override
	public void close() throws IOException {
		cache.close();
	}
}
