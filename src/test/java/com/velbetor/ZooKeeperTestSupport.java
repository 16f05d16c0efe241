package com.velbetor;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.function.BooleanSupplier;

import org.apache.curator.framework.CuratorFramework;
import org.apache.curator.framework.CuratorFrameworkFactory;
import org.apache.curator.retry.RetryOneTime;
import org.apache.curator.test.TestingServer;

/**
 * One in-process ZooKeeper server on localhost for all tests, with a client to prepare nodes.
 */
public final class ZooKeeperTestSupport {

	public static final TestingServer SERVER;
	public static final CuratorFramework CLIENT;

	static {
		try {
			SERVER = new TestingServer();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		CLIENT = CuratorFrameworkFactory.newClient(SERVER.getConnectString(), new RetryOneTime(10));
		CLIENT.start();
	}

	private ZooKeeperTestSupport() {
	}

	/**
	 * Creates the node with its parents, or sets its data.
	 */
	public static void write(String path, String value) throws Exception {
		if (CLIENT.checkExists().forPath(path) == null) {
			CLIENT.create().creatingParentsIfNeeded().forPath(path, value.getBytes());
		} else {
			CLIENT.setData().forPath(path, value.getBytes());
		}
	}

	/**
	 * Waits, ten seconds at most, until the condition holds.
	 */
	public static void await(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 10_000;
		while (!condition.getAsBoolean()) {
			assertTrue(System.currentTimeMillis() < end, "timed out waiting");
			Thread.sleep(20);
		}
	}
}
