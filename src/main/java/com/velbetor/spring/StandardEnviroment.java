/*
 * Base initializer that prepares a Spring context's environment and then hands control to a
 * subclass. initialize borrows the parent's conversion service, reads the required host name and
 * loads the application version, in that order, before calling initializeEnvironment. The static
 * helpers build delimited configuration paths and parse enum names leniently.
 */
package com.velbetor.spring;

import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextInitializer;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.core.convert.support.ConfigurableConversionService;
import org.springframework.core.env.ConfigurableEnvironment;
import org.springframework.util.StringUtils;

public abstract class StandardEnviroment implements ApplicationContextInitializer<ConfigurableApplicationContext> {

	private static final String SERVER_HOSTNAME = "velbetor.server.hostname";

	public static String getHostName(ConfigurableEnvironment environment){
		return environment.getRequiredProperty(SERVER_HOSTNAME);
	}

	/**
	 * Final, so subclasses cannot skip the shared setup; their hook is initializeEnvironment.
	 */
	public final void initialize(ConfigurableApplicationContext applicationContext) {
		final ConfigurableEnvironment environment = applicationContext.getEnvironment();
		ApplicationContext parent = applicationContext.getParent();
		if (parent != null) {
			// The parent must define a bean named conversionService of this type; getBean throws
			// otherwise, so the child context fails to start.
			final ConfigurableConversionService conversionService = parent.getBean("conversionService", ConfigurableConversionService.class);
			environment.setConversionService(conversionService);
		}
		// getRequiredProperty throws when velbetor.server.hostname is unset, before the version
		// file is read.
		initializeEnvironment(environment, getHostName(environment), parent, ApplicationVersionLoader
				.populateProjectProperties(applicationContext));
	}

	public abstract void initializeEnvironment(ConfigurableEnvironment environment, String hostName, ApplicationContext parentApplicationContext,
	                                           ApplicationVersion applicationVersion);

	public static String[] getAllPaths(String delim, String[] activeProfiles, String prefix,
	                                   ApplicationVersion applicationVersion, String hostName) {
		String[] paths = new String[0];
		// With delim "/", prefix "cfg", group "g", name "app", host "h" and version "1": no
		// profiles gives the single path "cfg/g/app/h/1"; profiles dev and qa give
		// "cfg/g/app/dev/h/1" and "cfg/g/app/qa/h/1", in profile order.
		if (activeProfiles.length == 0) {
			String path = StringUtils.arrayToDelimitedString(new Object[]{prefix, applicationVersion.getGroup(), applicationVersion.getName(), hostName, applicationVersion.getVersion()}, delim);
			paths = StringUtils.addStringToArray(paths, path);
		} else {
			for (String profile : activeProfiles) {
				String path = StringUtils.arrayToDelimitedString(new Object[]{prefix, applicationVersion.getGroup(), applicationVersion.getName(), profile, hostName, applicationVersion.getVersion()}, delim);
				paths = StringUtils.addStringToArray(paths, path);
			}
		}
		return paths;
	}


	public static String getPath(String delim, String envName, String prefix, ApplicationVersion applicationVersion, String hostName) {
		// Same layout as getAllPaths, with a null envName leaving the profile segment out.
		if (envName == null) {
			return StringUtils.arrayToDelimitedString(new Object[]{prefix, applicationVersion.getGroup(), applicationVersion.getName(), hostName, applicationVersion.getVersion()}, delim);
		} else {
			return StringUtils.arrayToDelimitedString(new Object[]{prefix, applicationVersion.getGroup(), applicationVersion.getName(), envName, hostName, applicationVersion.getVersion()}, delim);
		}
	}


	public static <T extends Enum<T>> T getEnumFromString(Class<T> c, String string) {
		if (c != null && string != null) {
			try {
				// Trims and upper-cases first, so " red " matches RED; an unknown name or a null
				// argument yields null.
				return Enum.valueOf(c, string.trim().toUpperCase());
			} catch (IllegalArgumentException ex) {
				// no such constant
			}
		}
		return null;
	}
}
