/*
 * Mapping target stage like PropertyTarget, except that the property name is read at write time
 * from a context variable named by the constructor argument, so one stage can write different keys
 * per run. The value goes into a Map entry or, for any other target, a JavaBean property set
 * through BeanWrapper.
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

public class VarPropertyTarget implements Target {

	public static final String NAME="varProperty";
	public static final StageFactory<? extends Target> FACTORY = new Stage1Factory<VarPropertyTarget>(){};

	private String varPropertyName;


	public VarPropertyTarget(String propertyName) {
		super();
		this.varPropertyName = propertyName;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void setValue(Context context, Object value) throws MappingException {
		try {
			// A null value returns before the variable is read, so a missing variable goes
			// unreported in that case.
			if(value==null){
				return;
			}

			String propertyName = (String)context.getVariable(varPropertyName);

			if(propertyName==null){
				// Thrown inside the try, so it reaches the caller wrapped in a second
				// MappingException, whose message names the variable rather than the resolved
				// property.
				throw new MappingException("var "+varPropertyName+" not found in context");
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
			throw new MappingException("exception " + e.getMessage() + " while setting property:" + varPropertyName + " with value:" + value, e);
		}
	}

}
