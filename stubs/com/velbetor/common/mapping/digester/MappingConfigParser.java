/* Stand-in for the maker's mapping library (com.velbetor.common.mapping), which can't be had. */
package com.velbetor.common.mapping.digester;

import com.velbetor.common.mapping.MappingConfig;
import com.velbetor.common.xml.digester.AbstractXmlBeanParser;

import org.apache.commons.digester.Digester;

/**
 * Reads a mapping config such as
 * {@code <mapping><rule source="map:name" converter="toHex" target="property:name"/></mapping>}.
 */
public class MappingConfigParser extends AbstractXmlBeanParser<MappingConfig> {

	@Override
	protected void addRules(Digester digester) {
		digester.addObjectCreate("mapping", MappingConfig.class);
		digester.addCallMethod("mapping/rule", "addRule", 3);
		digester.addCallParam("mapping/rule", 0, "source");
		digester.addCallParam("mapping/rule", 1, "converter");
		digester.addCallParam("mapping/rule", 2, "target");
	}
}
