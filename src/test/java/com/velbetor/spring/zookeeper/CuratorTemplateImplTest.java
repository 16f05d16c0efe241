/*
 * Checks both ways CuratorTemplateImpl gets a client. Given a connect string, each curatorDo call
 * gets its own client, which is stopped afterwards. Given a client, it passes that client through
 * and leaves it running. An exception thrown in the callback comes back wrapped in
 * CuratorException.
 */
package com.velbetor.spring.zookeeper;

import static com.velbetor.ZooKeeperTestSupport.CLIENT;
import static com.velbetor.ZooKeeperTestSupport.SERVER;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.concurrent.atomic.AtomicReference;

import org.apache.curator.framework.CuratorFramework;
import org.apache.curator.framework.imps.CuratorFrameworkState;
import org.apache.zookeeper.KeeperException;
import org.junit.jupiter.api.Test;

class CuratorTemplateImplTest {

	@Test
	void byConnectStringUsesAClientPerCallAndClosesIt() {
		// Keeps the client passed to the callback so that its state can be checked after curatorDo
		// returns.
		AtomicReference<CuratorFramework> used = new AtomicReference<>();
		new CuratorTemplateImpl<String>(SERVER.getConnectString()).curatorDo(curator -> {
			used.set(curator);
			return curator.create().creatingParentsIfNeeded().forPath("/template/a", "1".getBytes());
		});
		assertEquals(CuratorFrameworkState.STOPPED, used.get().getState());
		// A second template, with a client of its own, sees the node written by the first, so that
		// create reached the server before its client stopped.
		byte[] data = new CuratorTemplateImpl<byte[]>(SERVER.getConnectString()).curatorDo(curator -> curator.getData().forPath("/template/a"));
		assertArrayEquals("1".getBytes(), data);
	}

	@Test
	void byClientUsesThatClientAndLeavesItOpen() {
		assertSame(CLIENT, new CuratorTemplateImpl<CuratorFramework>(CLIENT).curatorDo(curator -> curator));
		assertEquals(CuratorFrameworkState.STARTED, CLIENT.getState());
	}

	@Test
	void aFailingCallbackComesBackAsCuratorException() {
		CuratorException e = assertThrows(CuratorException.class,
				() -> new CuratorTemplateImpl<byte[]>(SERVER.getConnectString()).curatorDo(curator -> curator.getData().forPath("/missing")));
		// The ZooKeeper error is the direct cause, with no further wrapping.
		assertEquals(KeeperException.NoNodeException.class, e.getCause().getClass());
		// A runtime exception from the callback is wrapped in the same way when the template uses
		// a given client.
		CuratorException byClient = assertThrows(CuratorException.class, () -> new CuratorTemplateImpl<Object>(CLIENT).curatorDo(curator -> {
			throw new IllegalArgumentException("boom");
		}));
		assertEquals("boom", byClient.getCause().getMessage());
	}
}
