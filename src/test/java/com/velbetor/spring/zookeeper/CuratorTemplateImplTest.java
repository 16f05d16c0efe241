package com.velbetor.spring.zookeeper;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.concurrent.atomic.AtomicReference;

import org.apache.curator.framework.CuratorFramework;
import org.apache.curator.framework.CuratorFrameworkFactory;
import org.apache.curator.framework.imps.CuratorFrameworkState;
import org.apache.curator.retry.RetryOneTime;
import org.apache.curator.test.TestingServer;
import org.apache.zookeeper.KeeperException;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class CuratorTemplateImplTest {

	static TestingServer server;

	@BeforeAll
	static void start() throws Exception {
		server = new TestingServer();
	}

	@AfterAll
	static void stop() throws Exception {
		server.close();
	}

	@Test
	void byConnectStringUsesAClientPerCallAndClosesIt() {
		AtomicReference<CuratorFramework> used = new AtomicReference<>();
		new CuratorTemplateImpl<String>(server.getConnectString()).curatorDo(curator -> {
			used.set(curator);
			return curator.create().creatingParentsIfNeeded().forPath("/template/a", "1".getBytes());
		});
		assertEquals(CuratorFrameworkState.STOPPED, used.get().getState());
		byte[] data = new CuratorTemplateImpl<byte[]>(server.getConnectString()).curatorDo(curator -> curator.getData().forPath("/template/a"));
		assertArrayEquals("1".getBytes(), data);
	}

	@Test
	void byClientUsesThatClientAndLeavesItOpen() throws Exception {
		try (CuratorFramework client = CuratorFrameworkFactory.newClient(server.getConnectString(), new RetryOneTime(10))) {
			client.start();
			assertSame(client, new CuratorTemplateImpl<CuratorFramework>(client).curatorDo(curator -> curator));
			assertEquals(CuratorFrameworkState.STARTED, client.getState());
		}
	}

	@Test
	void aFailingCallbackComesBackAsCuratorException() throws Exception {
		CuratorException e = assertThrows(CuratorException.class,
				() -> new CuratorTemplateImpl<byte[]>(server.getConnectString()).curatorDo(curator -> curator.getData().forPath("/missing")));
		assertEquals(KeeperException.NoNodeException.class, e.getCause().getClass());
		try (CuratorFramework client = CuratorFrameworkFactory.newClient(server.getConnectString(), new RetryOneTime(10))) {
			client.start();
			CuratorException byClient = assertThrows(CuratorException.class, () -> new CuratorTemplateImpl<Object>(client).curatorDo(curator -> {
				throw new IllegalArgumentException("boom");
			}));
			assertEquals("boom", byClient.getCause().getMessage());
		}
	}
}
