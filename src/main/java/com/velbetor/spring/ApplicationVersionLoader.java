/*
 * Loads the application's name, version and group from the classpath file version.properties,
 * resolved through the given application context, into an ApplicationVersion.
 * StandardEnviroment.initialize calls it and passes the result to subclasses, which build
 * configuration paths from these values. A read failure becomes an IllegalStateException, so
 * startup stops.
 */
package com.velbetor.spring;

import java.io.IOException;

import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.core.io.Resource;
import org.springframework.core.io.support.ResourcePropertySource;
import org.springframework.util.StringUtils;

public abstract class ApplicationVersionLoader {

	private static final String APPLICATION_VERSION = "application.version";
	private static final String APPLICATION_NAME = "application.name";
	private static final String APPLICATION_GROUP = "application.group";

	private static final String VERSION_PROPERTIES = "classpath:version.properties";

	/**
	 * get project properties from project's version.properties and return them in a {@code ApplicationVersion}
	 *
	 * @param applicationContext the application context to get resource from
	 * @return the {@code ApplicationVersion}
	 */
	public static ApplicationVersion populateProjectProperties(ConfigurableApplicationContext applicationContext) {
		try {
			final Resource resource = applicationContext.getResource(VERSION_PROPERTIES);
			// Assert statements run only when the JVM enables assertions; otherwise a missing file
			// shows up as the IOException caught below.
			assert resource.exists();
			final ResourcePropertySource projectProps = new ResourcePropertySource(resource);
			ApplicationVersion applicationVersion = new ApplicationVersion();
			// Properties files yield String values, so these casts hold; an absent key gives null,
			// which the assertions below reject.
			applicationVersion.setName((String) projectProps.getProperty(APPLICATION_NAME));
			applicationVersion.setVersion((String) projectProps.getProperty(APPLICATION_VERSION));
			applicationVersion.setGroup((String) projectProps.getProperty(APPLICATION_GROUP));

			assert StringUtils.hasLength(applicationVersion.getName());
			assert StringUtils.hasLength(applicationVersion.getVersion());
			assert StringUtils.hasLength(applicationVersion.getGroup());
			return applicationVersion;
		} catch (IOException e) {
			String msg = "IO error trying to find project name, version and group in order to get properties from ZooKeeper";
			throw new IllegalStateException(msg, e);
		}
	}
}
