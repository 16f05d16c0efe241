/*
 * Exercises several small web and bean helpers: IpInterceptor in a standalone MockMvc,
 * AdminAuthorityGranter, CrossContextFactory reading an attribute from another servlet context,
 * and SpringXmlBeanParser validating XML against a schema. Each test builds its own MockMvc or
 * context, so the tests share no state.
 */
package com.velbetor.spring;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.velbetor.spring.security.AdminAuthorityGranter;
import com.velbetor.spring.security.IpInterceptor;
import com.velbetor.spring.xml.digester.SpringXmlBeanParser;

import java.io.ByteArrayInputStream;
import java.util.Set;

import org.apache.commons.digester.Digester;
import org.junit.jupiter.api.Test;
import org.springframework.context.support.GenericApplicationContext;
import org.springframework.mock.web.MockServletContext;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.ResultMatcher;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.context.support.GenericWebApplicationContext;
import org.xml.sax.SAXException;

class WebPiecesTest {

	@RestController
	public static class Hello {
		/**
		 * Counts the requests that reached the handler, so the test can show that refused requests
		 * never got past the interceptor.
		 */
		int calls;

		@GetMapping("/hello")
		public String hello() {
			calls++;
			return "hello";
		}
	}

	@Test
	void ipInterceptorLetsLoopbackAndListedSubnetsThrough() throws Exception {
		Hello hello = new Hello();
		MockMvc mvc = MockMvcBuilders.standaloneSetup(hello).addInterceptors(new IpInterceptor()).build();
		String[] passing = {"127.0.0.1", "::1", "10.50.32.7", "10.120.13.200"};
		for (String address : passing) {
			call(mvc, address, status().isOk());
		}
		for (String address : new String[]{"10.50.33.7", "192.0.2.1", "localhost"}) {
			call(mvc, address, status().isUnauthorized());
		}
		// Refused requests get 401 and never reach the controller, so the count equals the four
		// passing addresses.
		assertEquals(passing.length, hello.calls);
	}

	static void call(MockMvc mvc, String remoteAddress, ResultMatcher expected) throws Exception {
		mvc.perform(get("/hello").with(request -> {
			request.setRemoteAddr(remoteAddress);
			return request;
		})).andExpect(expected);
	}

	@Test
	void adminAuthorityGranterGrantsAdmin() {
		// For a principal named alice, the granter returns exactly one authority, ROLE_ADMIN.
		assertEquals(Set.of("ROLE_ADMIN"), new AdminAuthorityGranter().grant(() -> "alice"));
	}

	@Test
	void crossContextFactoryReadsAnotherContextsAttribute() throws Exception {
		MockServletContext servletContext = new MockServletContext();
		MockServletContext other = new MockServletContext();
		other.setContextPath("/other");
		other.setAttribute("shared", "value");
		// registerContext makes getContext("/other") on the main servlet context return the second
		// mock; that lookup is how the factory reaches the other context.
		servletContext.registerContext("/other", other);
		GenericWebApplicationContext context = new GenericWebApplicationContext(servletContext);
		// The constructor arguments are the context path and the attribute name; the second bean
		// points at a path that is not registered.
		context.registerBean("found", CrossContextFactory.class, "/other", "shared");
		context.registerBean("unknown", CrossContextFactory.class, "/unknown", "shared");
		context.refresh();
		assertEquals("value", context.getBean("found", CrossContextFactory.class).getObject());
		// An unknown context path gives null from getObject rather than a failure during refresh.
		assertNull(context.getBean("unknown", CrossContextFactory.class).getObject());
	}

	/**
	 * A minimal parser: each note element becomes a StringBuilder with the element's body
	 * appended, so parse returns that text.
	 */
	public static class NoteParser extends SpringXmlBeanParser<StringBuilder> {
		@Override
		protected void addRules(Digester digester) {
			digester.addObjectCreate("note", StringBuilder.class);
			digester.addCallMethod("note", "append", 0);
		}
	}

	static NoteParser parser(String xmlSchema) {
		GenericApplicationContext context = new GenericApplicationContext();
		// The schema is given as a resource location string and set as a bean property, so it is
		// resolved by the context.
		context.registerBean(NoteParser.class, bd -> bd.getPropertyValues().add("xmlSchema", xmlSchema));
		context.refresh();
		return context.getBean(NoteParser.class);
	}

	static String parse(NoteParser parser, String xml) throws Exception {
		return parser.parse(new ByteArrayInputStream(xml.getBytes())).toString();
	}

	@Test
	void springXmlBeanParserValidatesAgainstItsSchema() throws Exception {
		NoteParser parser = parser("classpath:note.xsd");
		assertEquals("42", parse(parser, "<note>42</note>"));
		// A body that the schema rejects comes out of parse as a SAXException.
		assertThrows(SAXException.class, () -> parse(parser, "<note>forty-two</note>"));
		// When the schema location does not exist, the same body parses without validation.
		assertEquals("forty-two", parse(parser("classpath:missing.xsd"), "<note>forty-two</note>"));
	}
}
