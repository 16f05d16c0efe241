package com.velbetor.spring.zookeeper.share;

/**
 * Sets how much of each child a cache keeps. The constants run from most to least retained.
 */
public enum PathChildrenCacheMode {

	/**
	 * Cache the data and stat for all child nodes
	 */
	CACHE_DATA_AND_STAT,
	/**
	 * Only cache data, don't cache stat.
	 */
	CACHE_DATA,
	/**
	 * Only cache path information.
	 */
	CACHE_PATHS_ONLY;
}
