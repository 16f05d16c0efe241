/*
 * Integration tests of the ZooKeeper-backed beans against the shared in-process server. start
 * writes the nodes and then refreshes one context holding a CuratorFactoryBean named zooClient, a
 * SharedBeanWatcher that feeds a Settings bean, Log4j and Logback watchers, and a
 * DynamicConfigurationImpl. The tests then change nodes and use await until the watchers catch up.
 * Because the tests share that context and its nodes, a change made by one test stays for the
 * others. The definer and the factory bean are also tested on their own.
 */
package com.velbetor.spring.zookeeper;

import static com.velbetor.ZooKeeperTestSupport.CLIENT;
import static com.velbetor.ZooKeeperTestSupport.SERVER;
import static com.velbetor.ZooKeeperTestSupport.await;
import static com.velbetor.ZooKeeperTestSupport.write;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;

import com.velbetor.health.api.Severity;
import com.velbetor.spring.zookeeper.check.ZookeeperResourceCheck;
import com.velbetor.spring.zookeeper.dynamic.DynamicConfigurationImpl;
import com.velbetor.spring.zookeeper.dynamic.DynamicConfigurationNotFoundException;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.curator.framework.CuratorFramework;
import org.apache.curator.framework.imps.CuratorFrameworkState;
import org.apache.log4j.Level;
import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.config.RuntimeBeanReference;
import org.springframework.context.support.GenericApplicationContext;

class ZooKeeperBeansTest {

	public static class Settings {
		private String name;
		private int size;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public int getSize() {
			return size;
		}

		public void setSize(int size) {
			this.size = size;
		}
	}

	static GenericApplicationContext context;
	/**
	 * Passed as a client property, it resolves to the product of the zooClient factory bean, which
	 * is a started CuratorFramework.
	 */
	static final RuntimeBeanReference ZOO_CLIENT = new RuntimeBeanReference("zooClient");

	static GenericApplicationContext curatorContext() {
		GenericApplicationContext context = new GenericApplicationContext();
		context.registerBean("zooClient", CuratorFactoryBean.class, bd -> bd.getPropertyValues().add("connectString", SERVER.getConnectString()));
		return context;
	}

	@BeforeAll
	static void start() throws Exception {
		// The Settings test reads the first values without waiting, so these nodes are written
		// before the context refreshes.
		write("/shared/name", "first");
		write("/shared/size", "3");
		write("/log4j/log4j.logger.root", "error");
		write("/log4j/log4j.logger.com.example.cat", "debug");
		// The Logback path only needs to exist; children added under it later cause a reload.
		CLIENT.create().creatingParentsIfNeeded().forPath("/logback");
		// The key k exists at three depths, top only at /dyn and text only at the deepest level,
		// so that the tests can show which layer wins.
		write("/dyn/a/b/k", "0");
		write("/dyn/a/k", "1");
		write("/dyn/k", "2");
		write("/dyn/top", "7");
		write("/dyn/a/b/text", "x");
		context = curatorContext();
		context.registerBean("settings", Settings.class);
		context.registerBean(SharedBeanWatcher.class, bd -> bd.getPropertyValues().add("client", ZOO_CLIENT).add("path", "/shared")
				.add("target", new RuntimeBeanReference("settings")));
		context.registerBean(Log4jWatcher.class, bd -> bd.getPropertyValues().add("client", ZOO_CLIENT).add("path", "/log4j"));
		context.registerBean(LogbackWatcher.class, bd -> bd.getPropertyValues().add("client", ZOO_CLIENT).add("path", "/logback"));
		// Starting at /dyn/a/b, three layers cover /dyn/a/b, /dyn/a and /dyn; the tests read top
		// from /dyn and fresh from /dyn/a.
		context.registerBean(DynamicConfigurationImpl.class, bd -> bd.getPropertyValues().add("client", ZOO_CLIENT).add("path", "/dyn/a/b")
				.add("layers", 3));
		context.refresh();
	}

	@AfterAll
	static void stop() {
		context.close();
	}

	@Test
	void curatorFactoryBeanGivesAStartedClientUntilTheContextCloses() throws Exception {
		GenericApplicationContext context = curatorContext();
		context.refresh();
		CuratorFramework client = context.getBean(CuratorFramework.class);
		assertEquals(CuratorFrameworkState.STARTED, client.getState());
		// A real call shows that the client is connected and not only in the STARTED state.
		client.checkExists().forPath("/");
		context.close();
		// Closing the context stops the client that the factory bean made.
		assertEquals(CuratorFrameworkState.STOPPED, client.getState());
	}

	@Test
	void sharedBeanWatcherKeepsTheBeanInStepWithTheChildren() throws Exception {
		Settings settings = context.getBean(Settings.class);
		assertEquals("first", settings.getName());
		assertEquals(3, settings.getSize());
		// Each change reaches the bean asynchronously, hence the waits: deleting a child sets its
		// property back to null, and creating it again sets it once more.
		write("/shared/size", "4");
		await(() -> settings.getSize() == 4);
		CLIENT.delete().forPath("/shared/name");
		await(() -> settings.getName() == null);
		write("/shared/name", "second");
		await(() -> "second".equals(settings.getName()));
	}

	@Test
	void log4jWatcherSetsAndClearsLevels() throws Exception {
		Logger category = Logger.getLogger("com.example.cat");
		// The levels were set at startup from the node names log4j.logger.root and
		// log4j.logger.com.example.cat, whose values are in lower case.
		assertEquals(Level.ERROR, LogManager.getRootLogger().getLevel());
		assertEquals(Level.DEBUG, category.getLevel());
		write("/log4j/log4j.logger.root", "warn");
		await(() -> Level.WARN.equals(LogManager.getRootLogger().getLevel()));
		// Both "unset" and "null" as a value clear the level; each round first sets info so that
		// the clearing can be seen.
		for (String cleared : new String[]{"unset", "null"}) {
			write("/log4j/log4j.logger.com.example.cat", "info");
			await(() -> Level.INFO.equals(category.getLevel()));
			write("/log4j/log4j.logger.com.example.cat", cleared);
			await(() -> category.getLevel() == null);
		}
		write("/log4j/log4j.logger.com.example.cat", "info");
		await(() -> Level.INFO.equals(category.getLevel()));
		// Deleting the node clears the level as well.
		CLIENT.delete().forPath("/log4j/log4j.logger.com.example.cat");
		await(() -> category.getLevel() == null);
		// A child without the log4j.logger. prefix is ignored and no logger is created for it;
		// waiting on other2, written after it, gives the first node time to be handled.
		write("/log4j/com.example.other", "debug");
		write("/log4j/log4j.logger.com.example.other2", "debug");
		await(() -> Level.DEBUG.equals(Logger.getLogger("com.example.other2").getLevel()));
		assertNull(LogManager.exists("com.example.other"));
	}

	@Test
	void logbackWatcherReloadsTheConfigurationOnAChange() throws Exception {
		ch.qos.logback.classic.Logger watched = (ch.qos.logback.classic.Logger) LoggerFactory.getLogger("com.example.watched");
		// Sets a level different from INFO, so a change to INFO shows that the new child under
		// /logback caused a reload.
		watched.setLevel(ch.qos.logback.classic.Level.DEBUG);
		write("/logback/changed", "1");
		await(() -> ch.qos.logback.classic.Level.INFO.equals(watched.getLevel()));
	}

	@Test
	void logbackCuratorDefinerTakesTheMostSpecificNode() throws Exception {
		// The same node at three depths; the definer builds its paths from the environment and
		// hostname system properties, prod and web1, and takes the deepest node that exists.
		write("/definer/prod/web1/level", "DEBUG");
		write("/definer/prod/level", "INFO");
		write("/definer/level", "WARN");
		System.setProperty("velbetor.environment", "prod");
		System.setProperty("velbetor.server.hostname", "web1");
		try {
			assertEquals("DEBUG", define("/definer", "level"));
			CLIENT.delete().forPath("/definer/prod/web1/level");
			assertEquals("INFO", define("/definer", "level"));
			CLIENT.delete().forPath("/definer/prod/level");
			assertEquals("WARN", define("/definer", "level"));
			// A missing node, or a path without a leading slash, gives the default value OFF.
			assertEquals("OFF", define("/definer", "missing"));
			assertEquals("OFF", define("definer", "level"));
		} finally {
			// Clears the properties so that later tests do not see prod and web1.
			System.clearProperty("velbetor.environment");
			System.clearProperty("velbetor.server.hostname");
		}
	}

	@Test
	void logbackCuratorDefinerGivesTheDefaultSoonWhenZooKeeperIsDown() throws Exception {
		int closedPort;
		// Binding port 0 and then closing the socket gives a local port that most likely has no
		// listener, so the definer's connection fails.
		try (ServerSocket socket = new ServerSocket(0)) {
			closedPort = socket.getLocalPort();
		}
		// The preemptive timeout fails the test if the definer blocks for two minutes instead of
		// falling back to OFF.
		assertEquals("OFF", assertTimeoutPreemptively(Duration.ofMinutes(2), () -> define("localhost:" + closedPort, "/definer", "level")));
	}

	static String define(String path, String nodeName) {
		return define(SERVER.getConnectString(), path, nodeName);
	}

	static String define(String connectString, String path, String nodeName) {
		LogbackCuratorDefiner definer = new LogbackCuratorDefiner();
		definer.setConnectString(connectString);
		definer.setPath(path);
		definer.setNodeName(nodeName);
		definer.setDefaultValue("OFF");
		return definer.getPropertyValue();
	}

	@Test
	void dynamicConfigurationReadsTheDeepestLayer() {
		DynamicConfigurationImpl config = context.getBean(DynamicConfigurationImpl.class);
		// k exists at all three layers, and the deepest, /dyn/a/b, wins with 0; top exists only at
		// /dyn and is still found. A value that does not parse as a number is treated like a
		// missing key: the getters with a default return the default, and the others throw.
		assertEquals(0, config.getConfigValueAsInt("k", -1));
		assertEquals(7L, config.getConfigValueAsLong("top", -1));
		assertEquals("x", config.getConfigValueAsString("text", "d"));
		assertEquals(-1, config.getConfigValueAsInt("text", -1));
		assertEquals(-1L, config.getConfigValueAsLong("missing", -1));
		assertEquals("d", config.getConfigValueAsString("missing", "d"));
		assertThrows(DynamicConfigurationNotFoundException.class, () -> config.getConfigValueAsInt("missing"));
		assertThrows(DynamicConfigurationNotFoundException.class, () -> config.getConfigValueAsLong("text"));
		assertThrows(DynamicConfigurationNotFoundException.class, () -> config.getConfigValueAsString("missing"));
	}

	@Test
	void dynamicConfigurationTellsOfChangesThatLookupsReturnOnly() throws Exception {
		DynamicConfigurationImpl config = context.getBean(DynamicConfigurationImpl.class);
		AtomicInteger changes = new AtomicInteger();
		config.registerListener(changes::incrementAndGet);
		// A new node at the middle layer fires the listener once and can be read at once.
		write("/dyn/a/fresh", "1");
		await(() -> changes.get() == 1);
		assertEquals(1, config.getConfigValueAsInt("fresh"));
		changes.set(0);
		// The write to k at /dyn/a is shadowed by /dyn/a/b/k, so it changes no lookup and is not
		// reported; only the fresh update is counted, and k still reads 0.
		write("/dyn/a/k", "11");
		write("/dyn/a/fresh", "2");
		await(() -> changes.get() > 0);
		assertEquals(1, changes.get());
		assertEquals(0, config.getConfigValueAsInt("k"));
	}

	@Test
	void zookeeperResourceCheckReportsTheZnode() {
		// The & prefix fetches the CuratorFactoryBean itself rather than the CuratorFramework it
		// produces.
		CuratorFactoryBean zooClient = context.getBean("&zooClient", CuratorFactoryBean.class);
		// An existing znode gives NONE, while a missing znode, or a factory bean never given a
		// connect string, gives FAILURE.
		assertEquals(Severity.NONE, new ZookeeperResourceCheck(zooClient, "/shared").check(null).getSeverity());
		assertEquals(Severity.FAILURE, new ZookeeperResourceCheck(zooClient, "/nothing").check(null).getSeverity());
		assertEquals(Severity.FAILURE, new ZookeeperResourceCheck(new CuratorFactoryBean(), "/shared").check(null).getSeverity());
	}
}
