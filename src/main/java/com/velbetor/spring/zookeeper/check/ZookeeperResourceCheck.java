/*
 * Health check that reports a resource healthy only when a ZooKeeper node exists at a configured
 * path, read through the Curator client held by a CuratorFactoryBean. A null client or path, a
 * missing node, or a thrown exception gives a FAILURE status.
 */
package com.velbetor.spring.zookeeper.check;

import com.velbetor.health.api.Resource;
import com.velbetor.health.api.ResourceCheck;
import com.velbetor.health.api.ResourceStatus;
import com.velbetor.health.api.Severity;
import com.velbetor.spring.zookeeper.CuratorFactoryBean;

import org.apache.zookeeper.data.Stat;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ZookeeperResourceCheck implements ResourceCheck {

	private static final Logger LOGGER = LoggerFactory.getLogger(ZookeeperResourceCheck.class);
	private static final String SUCCESS_MESSAGE = "Connection to ZooKeeper successful.";
	private static final String FAIL_MESSAGE = "Unable to successfully contact ZooKeeper.";
	/**
	 * Default path checked by the single-argument constructor.
	 */
	private static final String ZOO_EXISTS_ZNODE = "/static/com.velbetor/health.zooExists";
	
	private CuratorFactoryBean zooClient;
	private String path;
	
	public ZookeeperResourceCheck(CuratorFactoryBean zooClient) {
		this(zooClient, ZOO_EXISTS_ZNODE);
	}
	
	public ZookeeperResourceCheck(CuratorFactoryBean zooClient, String path) {
		super();
		this.zooClient = zooClient;
		this.path = path;
		LOGGER.info("Resource check path set to {}", path);
	}

	/**
	 * Starts from FAILURE, and only a non-null Stat from checkExists switches severity and message
	 * to success. A missing node leaves stat null, so the failure values stand.
	 */
	public ResourceStatus check(Resource r) {
	
		Severity sev = Severity.FAILURE;
		String message = FAIL_MESSAGE;
		Stat stat = null;

		try {
			
			if (zooClient == null || zooClient.getClient() == null || path == null) {
				
				LOGGER.error("Resource check failure.  " +
						"Null value found. " +
						"client: {}, " +
						"zooclient: {}, " +
						"path: {}", 
						zooClient == null, 
						zooClient != null && zooClient.getClient() == null, 
						path == null);
			} else {
				stat = zooClient.getClient().checkExists().forPath(path);
			}

			if (stat != null) {
				
				sev = Severity.NONE;
				message = SUCCESS_MESSAGE;
			} 

		} catch (Exception e) {

			LOGGER.error(FAIL_MESSAGE, e);
			// The exception text is appended so the status shows the cause; severity is already
			// FAILURE.
			message = FAIL_MESSAGE + " " + e.getLocalizedMessage();
		}

		return new ResourceStatus(r, sev, message);
	}
}
