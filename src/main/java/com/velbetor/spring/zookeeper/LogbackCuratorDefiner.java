/*
 * Supplies a Logback property value read from a ZooKeeper node, and falls back to a configured
 * default. setPath builds a lookup path extended by optional environment and host-name system
 * properties. getPropertyValue opens a short-lived Curator client and searches for nodeName from
 * that path toward the root.
 */
package com.velbetor.spring.zookeeper;

import ch.qos.logback.core.PropertyDefinerBase;

import com.velbetor.zookeeper.ZookeeperConstants;

import org.apache.curator.RetryPolicy;
import org.apache.curator.framework.CuratorFramework;
import org.apache.curator.framework.CuratorFrameworkFactory;
import org.apache.curator.retry.ExponentialBackoffRetry;

public class LogbackCuratorDefiner extends PropertyDefinerBase {

	private static final char DELIMITER = '/';

	private final RetryPolicy retryPolicy = new ExponentialBackoffRetry(ZookeeperConstants.RETRY_BASE_SLEEP_TIME_MS, ZookeeperConstants.RETRY_LIMIT, 1000);
	
	private String connectString;
	private String path;
	private String nodeName;
	private String defaultValue;

	public void setConnectString(String connectString) {
		this.connectString = connectString;
	}

	/**
	 * With path /cfg, environment prod and host h1, the stored path is /cfg/prod/h1; any unset
	 * property is skipped.
	 */
	public void setPath(String path) {
		String profile = System.getProperty("velbetor.environment");
		String hostName = System.getProperty("velbetor.server.hostname");
		StringBuilder sb = new StringBuilder();
		sb.append(path);
		if (profile != null) {
			sb.append(DELIMITER).append(profile);
		}
		if (hostName != null) {
			sb.append(DELIMITER).append(hostName);
		}
		this.path = sb.toString();
	}

	public void setNodeName(String nodeName) {
		this.nodeName = nodeName;
	}

	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}

	@Override
	public String getPropertyValue() {
		String value = defaultValue;
		// A relative path never contacts ZooKeeper and yields the default.
		if (path.charAt(0) != DELIMITER) {
			return value;
		}
		String tryPath = path;
		try (CuratorFramework conn = CuratorFrameworkFactory.newClient(connectString, retryPolicy)) {
			conn.start();
			// Look for the node from the most specific path up towards the root
			while (!tryPath.isEmpty()) {
				String tryFullPath = tryPath + DELIMITER + nodeName;
				try {
					value = new String(conn.getData().forPath(tryFullPath));
					break;
				} catch (Exception ex) {
					// For /cfg/prod/h1 and node level, the loop tries /cfg/prod/h1/level, then
					// /cfg/prod/level, then /cfg/level. A failure at /cfg stops the search because
					// its only delimiter is at index 0.
					int nextDelimPos = tryPath.lastIndexOf(DELIMITER);
					if (nextDelimPos <= 0) {
						break;
					}
					tryPath = tryPath.substring(0, nextDelimPos);
				}
			}
		}
		return value;
	}

}
