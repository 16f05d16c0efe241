/*
 * Reads ZooKeeper nodes and turns them into Properties or maps in one of three modes. It is built
 * from either a connect string or an existing Curator client, and on each read
 * CuratorTemplateFactory picks a template for whichever was given. A node's data can be parsed as
 * a .properties file, or each child node can become one entry named after the child. In the second
 * case the value is built by DefaultObjectFactory using UTF-8.
 */
package com.velbetor.zookeeper;

import com.velbetor.spring.zookeeper.CuratorCallback;
import com.velbetor.spring.zookeeper.CuratorException;
import com.velbetor.spring.zookeeper.CuratorTemplate;
import com.velbetor.spring.zookeeper.CuratorTemplateImpl;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.curator.framework.CuratorFramework;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.StringUtils;

public class ZookeeperSource  {
	private static final Logger LOGGER = LoggerFactory.getLogger(ZookeeperSource.class);
	private static final String PATH_SEPARATOR = "/";
	private static final String DEFAULT_ENCODING = "UTF-8";
	private final String connectString;
	private final CuratorFramework client;

	enum Mode {
		PROPERTY_FILE,
		TEXT_CHILDS,
		TEXT_PARENT_RECURSIVE,
	}
	private final ObjectFactory objectFactory = new DefaultObjectFactory(Charset.forName(DEFAULT_ENCODING));

	public ZookeeperSource(String connectString) {

		this.connectString = connectString;
		this.client = null;

	}

	public ZookeeperSource(CuratorFramework client) {

		this.client = client;
		this.connectString = null;

	}


	public Properties getProperties(String path, Mode mode) {

		// A fresh Properties is built per call; in the map modes its values may be EncryptedString
		// objects rather than Strings.
		Properties props = new Properties();

		switch (mode){

			case PROPERTY_FILE:
				props.putAll(getPropertiesFile(path));
				break;
			case TEXT_CHILDS:
				props.putAll(getAllChildsForNode(path,new HashMap<String,Object>()));
				break;
			case TEXT_PARENT_RECURSIVE:
				props.putAll(getAllRecursive(path, new HashMap()));
			default:

		}
		return props;
	}

	public Properties getPropertiesFile(final String path) {

		return  new CuratorTemplateFactory<Properties>().getTemplate().curatorDo(new CuratorCallback<Properties>() {

			@Override
			public  Properties curatorDo(CuratorFramework curator) throws Exception {
				byte[] bytes = curator.getData().forPath(path);
				InputStream in = new ByteArrayInputStream(bytes);
				Properties properties = new Properties();
				// Properties.load(InputStream) reads the bytes as ISO 8859-1, not as the UTF-8
				// used for child nodes.
				properties.load(in);
				return properties;
			}
		});

	}


	public Map<String,Object> getAllChildsForNode(final String path, final Map<String, Object> map) {
		return  new CuratorTemplateFactory<Map<String,Object>>().getTemplate().curatorDo(new CuratorCallback<Map<String,Object>>() {

			@Override
			public  Map<String,Object> curatorDo(CuratorFramework curator) throws Exception {
				// Only direct children are read, one getData per child. The caller's map is filled
				// in place and returned, so an existing entry with the same name is replaced.
				List<String> props = curator.getChildren().forPath(path);
				for (String value : props) {
					byte[] bytes = curator.getData().forPath(StringUtils.arrayToDelimitedString(new Object[]{path, value}, PATH_SEPARATOR));
					if (bytes != null) {
						map.put(value,objectFactory.getObject(value,bytes));
					}
				}
				return map;
			}
		});
	}

	/**
	 * Collects the children of every node along the path, from the root down,
	 * stopping at the first node that can't be read.
	 */
	public Map<String, Object> getAllRecursive(String path, Map<String,Object> map){

		String currentPath = "";

		// For example, "/dev/static" gives the tokens dev and static, so currentPath becomes
		// "/dev" and then "/dev/static". Empty tokens are dropped, so a path of "/" reads nothing
		// and returns the map unchanged.
		String nodes[] = StringUtils.tokenizeToStringArray(path, PATH_SEPARATOR);
		for (int i = 0; i < nodes.length ; i++) {


			currentPath = StringUtils.arrayToDelimitedString(new Object[]{currentPath, nodes[i]}, PATH_SEPARATOR);
			try {
				// Every level writes into the same map, so a child name at a deeper level
				// overwrites the same name from above.
				getAllChildsForNode(currentPath,map);
			}catch(CuratorException e){
                LOGGER.debug("can't get properties for path: {}: {}",currentPath +" :" ,e.getMessage());
				// Entries from the levels already read stay in the map.
				break;
			}
		}

		return map;
	}

	public Map<String, Object> getAllRecursive(String path){
		return getAllRecursive(path,new HashMap());
	}


	protected class CuratorTemplateFactory<T> {

		protected CuratorTemplate<T> getTemplate() {
			// The given client takes priority, and a new CuratorTemplateImpl is made for each
			// read.
			if (client != null) {
				return new CuratorTemplateImpl<T>(client);
			} else {
				return new CuratorTemplateImpl<T>(connectString);
			}
		}
	}




}
