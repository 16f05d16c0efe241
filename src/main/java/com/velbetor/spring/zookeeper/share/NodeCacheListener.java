package com.velbetor.spring.zookeeper.share;

/**
 * Callback for a single cached node. It gets no details of the change and may throw.
 */
public interface NodeCacheListener {

	/**
	 * Called when a change has occurred
	 */
	void nodeChanged() throws Exception;
}
