/*
 * Mapping whose rules come from an XML resource, set up by Spring. After the three required
 * setters run, afterPropertiesSet calls init, which parses the XML into a MappingConfig and lets
 * the configurer add the configured stages to this mapping. init can also be called directly once
 * all three setters have run.
 */
package com.velbetor.spring.mapping;

import com.velbetor.common.mapping.Mapping;
import com.velbetor.common.mapping.MappingConfig;
import com.velbetor.common.mapping.MappingConfigurer;
import com.velbetor.common.mapping.MappingException;
import com.velbetor.common.mapping.digester.MappingConfigParser;

import java.io.IOException;

import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.core.io.Resource;
import org.xml.sax.SAXException;

public class SpringMapping<S,T> extends Mapping<S,T> implements InitializingBean {

	private MappingConfigurer<S,T> mappingConfigurer;
	private MappingConfigParser mappingConfigParser;
	private Resource configXml;

	@Override
	public void afterPropertiesSet() throws Exception {
		init();
	}

	public void init() throws IOException, SAXException, MappingException {
		// IOException, SAXException and MappingException are declared by init and reach Spring
		// unchanged through afterPropertiesSet.
		MappingConfig config = (MappingConfig) mappingConfigParser.parse(configXml.getInputStream());
		mappingConfigurer.configMapping(this, config);
	}
	@Required
	public void setMappingConfigParser(MappingConfigParser mappingConfigParser) {
		this.mappingConfigParser = mappingConfigParser;
	}
	@Required
	public void setConfigXml(Resource configXml) {
		this.configXml = configXml;
	}
	@Required
	public void setMappingConfigurer(MappingConfigurer<S, T> mappingConfigurer) {
		this.mappingConfigurer = mappingConfigurer;
	}




}
