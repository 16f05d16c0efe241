/*
 * Mapping source stage that reads a named JavaBean property from the context's source object
 * through Spring's BeanWrapper; SpringMappingConfigurer registers it under the name property.
 */
package com.velbetor.spring.mapping;

import com.velbetor.common.mapping.Context;
import com.velbetor.common.mapping.MappingException;
import com.velbetor.common.mapping.Source;
import com.velbetor.common.mapping.Stage1Factory;
import com.velbetor.common.mapping.StageFactory;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.PropertyAccessorFactory;

public class PropertySource implements Source {

	public static final String NAME="property";
	public static final StageFactory<? extends Source> FACTORY = new Stage1Factory<PropertySource>(){};

	private String propertyName;

	public PropertySource(String propertyName) {
		super();
		this.propertyName = propertyName;
	}

	@Override
	public Object getValue(Context context) throws MappingException {
		BeanWrapper wrapper = PropertyAccessorFactory.forBeanPropertyAccess(context.getSource());
		// The name may be a nested path such as address.city; BeanWrapper errors propagate as
		// Spring's unchecked exceptions, not as MappingException.
		return wrapper.getPropertyValue(propertyName);
	}

}
