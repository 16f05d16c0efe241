package com.velbetor.spring.zookeeper.share;

/**
 * A change seen by a {@link PathChildrenCache}.
 */
public class PathChildrenCacheEvent {

	/**
	 * The same kinds of change as Curator's path-children cache reports.
	 */
	public enum Type {
		CHILD_ADDED,
		CHILD_UPDATED,
		CHILD_REMOVED,
		CONNECTION_SUSPENDED,
		CONNECTION_RECONNECTED,
		CONNECTION_LOST,
		INITIALIZED
	}

	private final Type type;
	private final ChildData data;

	public PathChildrenCacheEvent(Type type, ChildData data) {
		this.type = type;
		this.data = data;
	}

	public Type getType() {
		return type;
	}

	/**
	 * The child concerned; null for connection events.
	 */
	public ChildData getData() {
		return data;
	}
}
