package com.velbetor.example;

import com.velbetor.spring.ApplicationVersion;
import com.velbetor.spring.ApplicationVersionLoader;
import com.velbetor.spring.StandardEnviroment;
import com.velbetor.spring.zookeeper.CuratorTemplateImpl;
import com.velbetor.zookeeper.ZooKeeperPropertiesApplicationContextInitializer;

import org.springframework.context.support.GenericApplicationContext;

/**
 * The README's example: stores each key=value argument in ZooKeeper where
 * ZooKeeperPropertiesApplicationContextInitializer reads it, starts a Spring context with that
 * initializer and prints each key as the environment resolves it. The system properties
 * velbetor.zoo.connection (default localhost:2181), velbetor.environment (default dev) and
 * velbetor.server.hostname (default localhost) can be set.
 */
public final class ZooKeeperPropertiesExample {

	public static void main(String[] args) {
		String connectString = setDefault("velbetor.zoo.connection", "localhost:2181");
		String environment = setDefault("velbetor.environment", "dev");
		String hostName = setDefault("velbetor.server.hostname", "localhost");
		try (GenericApplicationContext context = new GenericApplicationContext()) {
			ApplicationVersion version = ApplicationVersionLoader.populateProjectProperties(context);
			String path = StandardEnviroment.getPath("/", environment, "/static", version, hostName);
			new CuratorTemplateImpl<Void>(connectString).curatorDo(curator -> {
				for (String pair : args) {
					String[] keyValue = pair.split("=", 2);
					String node = path + "/" + keyValue[0];
					if (curator.checkExists().forPath(node) == null) {
						curator.create().creatingParentsIfNeeded().forPath(node, keyValue[1].getBytes());
					} else {
						curator.setData().forPath(node, keyValue[1].getBytes());
					}
				}
				return null;
			});
			new ZooKeeperPropertiesApplicationContextInitializer().initialize(context);
			context.refresh();
			for (String pair : args) {
				String key = pair.split("=", 2)[0];
				System.out.println(key + " = " + context.getEnvironment().getProperty(key));
			}
		}
	}

	private static String setDefault(String name, String value) {
		if (System.getProperty(name) == null) {
			System.setProperty(name, value);
		}
		return System.getProperty(name);
	}
}
