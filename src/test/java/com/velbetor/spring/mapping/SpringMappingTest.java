/*
 * Tests the Spring mapping pieces: two beans from mapping/context.xml that map a Map onto a Person
 * and back again, and the map sources, property targets and SpEL scripts on their own. Each piece
 * works on a Context whose source is given when it is built and whose target is pushed afterwards,
 * as the context helper does. Failures are expected to come out as MappingException.
 */
package com.velbetor.spring.mapping;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velbetor.common.mapping.Context;
import com.velbetor.common.mapping.MappingException;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;

class SpringMappingTest {

	public static class Person {
		private String name;
		private String nickname;
		/**
		 * Money is held in whole cents: the mapping turns "12.34" into 1234, and the reverse
		 * mapping turns it back into BigDecimal 12.34.
		 */
		private long cents;
		private String label;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getNickname() {
			return nickname;
		}

		public void setNickname(String nickname) {
			this.nickname = nickname;
		}

		public long getCents() {
			return cents;
		}

		public void setCents(long cents) {
			this.cents = cents;
		}

		public String getLabel() {
			return label;
		}

		public void setLabel(String label) {
			this.label = label;
		}
	}

	@SuppressWarnings("unchecked")
	@Test
	void springMappingBeansMapAMapOntoABeanAndBack() throws Exception {
		try (ClassPathXmlApplicationContext context = new ClassPathXmlApplicationContext("mapping/context.xml")) {
			SpringMapping<Map<String, Object>, Person> mapToBean = context.getBean("mapToBean", SpringMapping.class);
			// The keys nick and amount differ from the property names, so the XML mapping renames
			// them; label is filled from the name, giving "Ada (nick)!".
			Person person = mapToBean.map(Map.of("name", "Ada", "nick", "ada", "amount", "12.34"), new Person());
			assertEquals("Ada", person.getName());
			assertEquals("ada", person.getNickname());
			assertEquals(1234, person.getCents());
			assertEquals("Ada (nick)!", person.getLabel());
			SpringMapping<Person, Map<String, Object>> beanToMap = context.getBean("beanToMap", SpringMapping.class);
			Map<String, Object> map = beanToMap.map(person, new HashMap<>());
			// The map must equal this one exactly, so the reverse mapping writes only name, the
			// nickname upper-cased under shout, and the cents as price; nickname, label and cents
			// do not appear as keys.
			assertEquals(Map.of("name", "Ada", "shout", "ADA", "price", new BigDecimal("12.34")), map);
		}
	}

	/**
	 * Pushes the target after the source, so the targets under test write into it.
	 */
	static Context context(Object source, Object target) {
		Context context = new Context(source);
		context.push(target);
		return context;
	}

	@Test
	void mapSourcesRejectANullOrNonMapSourceAndAMissingVariable() {
		// MapSource needs a Map as its source: both null and a String fail.
		assertThrows(MappingException.class, () -> new MapSource("a").getValue(new Context(null)));
		assertThrows(MappingException.class, () -> new MapSource("a").getValue(new Context("text")));
		// VarMapSource takes its key from the named variable, and it fails with no source, with a
		// Map but no variable set, and with the variable set but a non-Map source.
		assertThrows(MappingException.class, () -> new VarMapSource("key").getValue(new Context(null)));
		assertThrows(MappingException.class, () -> new VarMapSource("key").getValue(new Context(Map.of())));
		Context context = new Context("text");
		context.setVariable("key", "a");
		assertThrows(MappingException.class, () -> new VarMapSource("key").getValue(context));
	}

	@Test
	void targetsReportAPropertyThatCannotBeSet() throws Exception {
		// Setting a property that Person does not have raises MappingException for both kinds of
		// target.
		assertThrows(MappingException.class, () -> new PropertyTarget("missing").setValue(context(null, new Person()), "x"));
		assertThrows(MappingException.class, () -> new VarPropertyTarget("field").setValue(context(null, new Person()), "x"));
		Person person = new Person();
		person.setName("kept");
		// Setting null keeps the existing value, so a missing source value does not erase the
		// target's property.
		new PropertyTarget("name").setValue(context(null, person), null);
		assertEquals("kept", person.getName());
	}

	@Test
	void aFailingExpressionNamesItsText() {
		MappingException e = assertThrows(MappingException.class,
				() -> new SpringELScriptFactory().createScript("nothing.here").getValue(new Context(new Person())));
		// The message ends with the expression text, so a failure can be traced back to its
		// script.
		assertTrue(e.getMessage().endsWith("in expression nothing.here"), e.getMessage());
	}
}
