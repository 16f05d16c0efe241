package com.velbetor.spring.xml.digester;

import com.velbetor.common.xml.digester.AbstractXmlBeanParser;

import java.io.InputStream;

import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.SchemaFactory;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.core.io.Resource;

/**
 * A base class for Spring Beans who parse their configuration data from an XML resource.
 * This base class loads the XSD schema used to validate the XML configuration data.
 *
 * @see AbstractXmlBeanParser
 */
public abstract class SpringXmlBeanParser<T> extends AbstractXmlBeanParser<T> implements InitializingBean {

    private static final Log log = LogFactory.getLog(SpringXmlBeanParser.class);

    private Resource xmlSchema;

    /**
     * Sets the xml schema.
     *
     * @param xmlSchema the new xml schema
     */
    public void setXmlSchema(Resource xmlSchema) {
        this.xmlSchema = xmlSchema;
    }

    @Override
    public void afterPropertiesSet() throws Exception {
        // The schema is optional. With none set, no schema is applied. An unreadable one is only
        // logged, and the bean still initializes without it.
        if (xmlSchema != null) {
            if (xmlSchema.isReadable()) {
                // Uses the W3C XML Schema language to build the Schema from the resource stream.
                SchemaFactory schemaFactory = SchemaFactory.newInstance("http://www.w3.org/2001/XMLSchema");
                try (InputStream schemaStream = xmlSchema.getInputStream()) {
                    this.setSchema(schemaFactory.newSchema(new StreamSource(schemaStream)));
                }
            } else {
                log.error("XML Schema is not readable!");
            }
        }
    }
}
