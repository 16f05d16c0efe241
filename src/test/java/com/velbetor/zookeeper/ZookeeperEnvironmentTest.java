/*
 * Tests the initializers that load ZooKeeper nodes into a Spring environment. parent builds a
 * context holding a conversion service with an EncryptetStringConverter and any number of
 * CuratorFactoryBeans. child builds a context under it with test properties placed first, runs the
 * initializer and refreshes, then returns the environment. Nodes under /static and /log4j are laid
 * out by group, name, environment, host and version, so deeper levels override shallower ones.
 * ZookeeperSource and the property file and property source built on it are tested directly at the
 * end.
 */
package com.velbetor.zookeeper;

import static com.velbetor.ZooKeeperTestSupport.CLIENT;
import static com.velbetor.ZooKeeperTestSupport.SERVER;
import static com.velbetor.ZooKeeperTestSupport.write;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.velbetor.spring.crypt.EncryptetStringConverter;
import com.velbetor.spring.zookeeper.CuratorFactoryBean;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.apache.curator.test.TestingServer;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.context.ApplicationContextInitializer;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.context.support.GenericApplicationContext;
import org.springframework.core.convert.support.ConfigurableConversionService;
import org.springframework.core.convert.support.DefaultConversionService;
import org.springframework.core.env.ConfigurableEnvironment;
import org.springframework.core.env.MapPropertySource;
import org.springframework.security.crypto.codec.Hex;

class ZookeeperEnvironmentTest {

	/**
	 * The deepest path for group com.example, name demo, environment dev, host web1 and version
	 * 1.0, matching the version.properties on the test classpath.
	 */
	static final String DEEP = "/static/com.example/demo/dev/web1/1.0";

	/**
	 * XOR with one fixed byte undoes itself, so the same function encrypts the test value here and
	 * serves as the converter's crypto: xor(xor(b)) equals b.
	 */
	static byte[] xor(byte[] data) {
		byte[] out = new byte[data.length];
		for (int i = 0; i < data.length; i++) {
			out[i] = (byte) (data[i] ^ 0x5A);
		}
		return out;
	}

	@BeforeAll
	static void nodes() throws Exception {
		write(DEEP + "/greeting", "deep");
		write("/static/com.example/demo/greeting", "shallow");
		write("/static/com.example/colour", "blue");
		// The node holds the xor'ed bytes as hex text; the ENC_ key leads the converter to turn it
		// back into s3cret.
		write(DEEP + "/ENC_secret", new String(Hex.encode(xor("s3cret".getBytes()))));
		write("/log4j/com.example/demo/dev/web1/1.0/log4j.logger.com.example.web", "DEBUG");
		write("/log4j/com.example/log4j.logger.com.example.web", "WARN");
		write("/log4j/com.example/log4j.logger.com.example.top", "ERROR");
	}

	/**
	 * A parent context with the conversion service and a CuratorFactoryBean for each name and
	 * connect string given.
	 */
	static GenericApplicationContext parent(String... namesAndConnectStrings) {
		GenericApplicationContext parent = new GenericApplicationContext();
		DefaultConversionService conversionService = new DefaultConversionService();
		EncryptetStringConverter converter = new EncryptetStringConverter();
		converter.setCrypto(ZookeeperEnvironmentTest::xor);
		conversionService.addConverter(converter);
		parent.registerBean("conversionService", ConfigurableConversionService.class, () -> conversionService);
		// The arguments come in pairs, a bean name followed by its connect string.
		for (int i = 0; i < namesAndConnectStrings.length; i += 2) {
			String connectString = namesAndConnectStrings[i + 1];
			// connectString is a new local on each pass, so each bean's customizer captures its
			// own value.
			parent.registerBean(namesAndConnectStrings[i], CuratorFactoryBean.class, bd -> bd.getPropertyValues().add("connectString", connectString));
		}
		parent.refresh();
		return parent;
	}

	static ConfigurableEnvironment child(GenericApplicationContext parent, ApplicationContextInitializer<ConfigurableApplicationContext> initializer,
			String... properties) {
		GenericApplicationContext child = new GenericApplicationContext(parent);
		Map<String, Object> map = new HashMap<>();
		for (int i = 0; i < properties.length; i += 2) {
			map.put(properties[i], properties[i + 1]);
		}
		// addFirst puts these test values ahead of every other source, which is why colour red
		// wins over the node's blue.
		child.getEnvironment().getPropertySources().addFirst(new MapPropertySource("test", map));
		initializer.initialize(child);
		child.refresh();
		return child.getEnvironment();
	}

	static ConfigurableEnvironment propertiesChild(GenericApplicationContext parent, String... properties) {
		return child(parent, new ZooKeeperPropertiesApplicationContextInitializer(), properties);
	}

	@Test
	void zookeeperPropertiesResolveInTheChildEnvironment() {
		ConfigurableEnvironment environment = propertiesChild(parent("zooClient", SERVER.getConnectString()),
				"velbetor.server.hostname", "web1", "velbetor.environment", "dev", "colour", "red");
		// greeting exists at the deep level and at the demo level, and the deeper value wins;
		// ENC_secret is decrypted through the parent's conversion service.
		assertEquals("deep", environment.getProperty("greeting"));
		assertEquals("red", environment.getProperty("colour"));
		assertEquals("s3cret", environment.getProperty("ENC_secret"));
		// The ZooKeeper source is the last one, named zoo: followed by the deepest path, so every
		// other source takes precedence over it.
		assertEquals("zoo:" + DEEP, environment.getPropertySources().stream().reduce((a, b) -> b).get().getName());
	}

	@Test
	void theClientComesFromTheParentOrTheConnectionProperty() throws Exception {
		// With no client in the parent, the velbetor.zoo.connection property supplies the connect
		// string.
		assertEquals("blue", propertiesChild(parent(), "velbetor.server.hostname", "web1", "velbetor.environment", "dev",
				"velbetor.zoo.connection", SERVER.getConnectString()).getProperty("colour"));
		try (TestingServer other = new TestingServer()) {
			// With two clients in the parent, the one named zooClient is used: the other server
			// holds no nodes, yet greeting still resolves to deep.
			ConfigurableEnvironment environment = propertiesChild(parent("other", other.getConnectString(), "zooClient", SERVER.getConnectString()),
					"velbetor.server.hostname", "web1", "velbetor.environment", "dev");
			assertEquals("deep", environment.getProperty("greeting"));
		}
	}

	@Test
	void missingSettingsStopTheStart() {
		RuntimeException noEnvironment = assertThrows(RuntimeException.class,
				() -> propertiesChild(parent(), "velbetor.server.hostname", "web1"));
		// A missing environment fails with this exact message; a missing hostname, or no client
		// and no connection property, fails with IllegalStateException.
		assertEquals("Environment property 'velbetor.environment' not defined.", noEnvironment.getMessage());
		assertThrows(IllegalStateException.class, () -> propertiesChild(parent(), "velbetor.environment", "dev"));
		assertThrows(IllegalStateException.class, () -> propertiesChild(parent(), "velbetor.server.hostname", "web1", "velbetor.environment", "dev"));
	}

	@Test
	void log4jWebConfigurerConfiguresLog4jFromZookeeper() {
		child(parent("zooClient", SERVER.getConnectString()), new Log4jWebConfigurer(), "velbetor.server.hostname", "web1", "velbetor.environment", "dev");
		// The node at the deepest path wins over the one at the com.example level (DEBUG over
		// WARN), and a logger set only at the shallow level still gets ERROR.
		assertEquals(Level.DEBUG, Logger.getLogger("com.example.web").getLevel());
		assertEquals(Level.ERROR, Logger.getLogger("com.example.top").getLevel());
	}

	@Test
	void zookeeperSourceReadsAPropertyFileAndChildren() throws Exception {
		// A single node holding the text of a properties file, read as keys by
		// ZookeeperPropertyFile.
		write("/files/app.properties", "a=1\nb=two\n");
		ZookeeperPropertyFile file = new ZookeeperPropertyFile("file", "/files/app.properties", new ZookeeperSource(SERVER.getConnectString()));
		assertEquals("two", file.getProperty("b"));
		// TEXT_CHILDS maps each child's name to its whole text, so app.properties comes back as a
		// single value.
		Properties children = new ZookeeperSource(CLIENT).getProperties("/files", ZookeeperSource.Mode.TEXT_CHILDS);
		assertEquals("a=1\nb=two\n", children.getProperty("app.properties"));
		// A source for /files/none, a path with no node, still resolves app.properties to that
		// node's text.
		assertEquals("a=1\nb=two\n", new ZookeeperPropertySource("/files/none", new ZookeeperSource(CLIENT)).getProperty("app.properties"));
	}
}
