/* Stand-in for the maker's mapping library (com.velbetor.common.mapping), which can't be had. */
package com.velbetor.common.mapping.target;

import com.velbetor.common.mapping.Context;
import com.velbetor.common.mapping.Mapping;
import com.velbetor.common.mapping.MappingException;
import com.velbetor.common.mapping.Stage1Factory;
import com.velbetor.common.mapping.StageFactory;
import com.velbetor.common.mapping.Target;

/**
 * Maps the value onto the object being written, with the mapping held in the context variable
 * named by the parameter.
 */
public class MappingTarget implements Target {

	public static final StageFactory<? extends Target> FACTORY = new Stage1Factory<MappingTarget>(){};

	private final String variable;

	public MappingTarget(String variable) {
		this.variable = variable;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void setValue(Context context, Object value) throws MappingException {
		Mapping<Object, Object> mapping = (Mapping<Object, Object>) context.getVariable(variable);
		if (mapping == null) {
			throw new MappingException("no mapping in variable " + variable);
		}
		mapping.map(value, context.peek());
	}
}
