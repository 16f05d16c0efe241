/*
 * Pins down how StandardEnviroment joins path segments and parses enum names, using a fixed
 * version with group g, name n and version v.
 */
package com.velbetor.spring;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.time.DayOfWeek;

import org.junit.jupiter.api.Test;

class StandardEnviromentTest {

	static ApplicationVersion version() {
		ApplicationVersion version = new ApplicationVersion();
		version.setGroup("g");
		version.setName("n");
		version.setVersion("v");
		return version;
	}

	@Test
	void pathsJoinPrefixGroupNameProfileHostAndVersion() {
		// With no profiles the profile segment is left out: prefix, group, name, host and version
		// give cfg/g/n/h/v.
		assertArrayEquals(new String[]{"cfg/g/n/h/v"}, StandardEnviroment.getAllPaths("/", new String[0], "cfg", version(), "h"));
		// Each profile gives its own path, in the order given, with the profile placed between
		// name and host.
		assertArrayEquals(new String[]{"cfg/g/n/dev/h/v", "cfg/g/n/qa/h/v"},
				StandardEnviroment.getAllPaths("/", new String[]{"dev", "qa"}, "cfg", version(), "h"));
		// A null environment acts like an empty profile list, and the separator argument goes
		// between every segment, so "." gives cfg.g.n.dev.h.v.
		assertEquals("cfg/g/n/h/v", StandardEnviroment.getPath("/", null, "cfg", version(), "h"));
		assertEquals("cfg.g.n.dev.h.v", StandardEnviroment.getPath(".", "dev", "cfg", version(), "h"));
	}

	@Test
	void enumFromStringTrimsAndIgnoresCase() {
		assertEquals(DayOfWeek.MONDAY, StandardEnviroment.getEnumFromString(DayOfWeek.class, " monday "));
		// An unknown name, a null value and a null enum class each give null rather than an
		// exception; the line above shows that spaces are trimmed and case is ignored.
		assertNull(StandardEnviroment.getEnumFromString(DayOfWeek.class, "someday"));
		assertNull(StandardEnviroment.getEnumFromString(DayOfWeek.class, null));
		assertNull(StandardEnviroment.getEnumFromString(null, "MONDAY"));
	}
}
