/*
 * Mapping target stage that writes a value under a fixed name into the object returned by
 * context.peek(). A Map receives it as an entry; any other object has the matching JavaBean
 * property set through BeanWrapper, which also converts the value to the property's type.
 */
package com.velbetor.spring.mapping;

import com.velbetor.common.mapping.Context;
import com.velbetor.common.mapping.MappingException;
import com.velbetor.common.mapping.Stage1Factory;
import com.velbetor.common.mapping.StageFactory;
import com.velbetor.common.mapping.Target;

import java.util.Map;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.PropertyAccessorFactory;

public class PropertyTarget implements Target {

	public static final String NAME="property";
	public static final StageFactory<? extends Target> FACTORY = new Stage1Factory<PropertyTarget>(){};

	private String propertyName;


	public PropertyTarget(String propertyName) {
		super();
		this.propertyName = propertyName;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void setValue(Context context, Object value) throws MappingException {
		try {
			// A null value is skipped, so the target keeps whatever it already holds.
			if(value==null){
				return;
			}
			Object target = context.peek();
			if(target instanceof Map<?,?>) {
				Map<String, Object> map = (Map<String, Object>)context.peek();
				map.put(propertyName, value);
			}
			else {
				BeanWrapper wrapper = PropertyAccessorFactory.forBeanPropertyAccess(target);
				wrapper.setPropertyValue(propertyName, value);
			}
		} catch (Exception e) {
			throw new MappingException("exception " + e.getMessage() + " while setting property:" + propertyName + " with value:" + value, e);
		}
	}

}
