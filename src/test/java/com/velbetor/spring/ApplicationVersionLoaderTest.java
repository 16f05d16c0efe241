/*
 * Checks that ApplicationVersionLoader reads name, version and group through the context's class
 * loader, and that it fails with IllegalStateException when no version properties can be found.
 */
package com.velbetor.spring;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.net.URL;
import java.net.URLClassLoader;

import org.junit.jupiter.api.Test;
import org.springframework.context.support.GenericApplicationContext;

class ApplicationVersionLoaderTest {

	@Test
	void readsVersionPropertiesFromTheClasspath() {
		// The expected values come from the version.properties on the test classpath.
		ApplicationVersion version = ApplicationVersionLoader.populateProjectProperties(new GenericApplicationContext());
		assertEquals("demo", version.getName());
		assertEquals("1.0", version.getVersion());
		assertEquals("com.example", version.getGroup());
	}

	@Test
	void missingVersionPropertiesIsIllegalState() {
		GenericApplicationContext context = new GenericApplicationContext();
		// A class loader with no URLs and a null (bootstrap) parent sees no application resources,
		// so the file cannot be found.
		context.setClassLoader(new URLClassLoader(new URL[0], null));
		assertThrows(IllegalStateException.class, () -> ApplicationVersionLoader.populateProjectProperties(context));
	}
}
