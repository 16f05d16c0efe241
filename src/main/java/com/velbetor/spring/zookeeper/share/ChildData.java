package com.velbetor.spring.zookeeper.share;

/**
 * A cached child node: its full path and its data.
 */
public class ChildData {

	private final String path;
	private final byte[] data;

	public ChildData(String path, byte[] data) {
		this.path = path;
		this.data = data;
	}

	public String getPath() {
		return path;
	}

	/**
	 * Null when the cache does not keep data.
	 */
	public byte[] getData() {
		return data;
	}

	public String toShortString() {
		return path + "=" + (data == null ? null : new String(data));
	}
}
