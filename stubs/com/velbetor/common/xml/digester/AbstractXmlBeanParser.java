/* Stand-in for the maker's common library (com.velbetor.common.xml.digester), which can't be had.
 * The parsing is handed on to Apache Commons Digester. */
package com.velbetor.common.xml.digester;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.validation.Schema;

import org.apache.commons.digester.Digester;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Parses a bean of type T from XML with the Digester rules of the subclass, validating against
 * the schema when one is set.
 */
public abstract class AbstractXmlBeanParser<T> {

	private Schema schema;

	public void setSchema(Schema schema) {
		this.schema = schema;
	}

	/**
	 * Adds the rules that build the bean.
	 */
	protected abstract void addRules(Digester digester);

	@SuppressWarnings("unchecked")
	public T parse(InputStream in) throws IOException, SAXException {
		Digester digester = new Digester();
		if (schema != null) {
			digester.setXMLSchema(schema);
			// Digester only logs validation errors; raising them rejects the document.
			digester.setErrorHandler(new DefaultHandler() {
				@Override
				public void error(SAXParseException e) throws SAXException {
					throw e;
				}
			});
		}
		addRules(digester);
		return (T) digester.parse(in);
	}
}
