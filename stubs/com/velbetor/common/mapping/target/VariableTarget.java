/* Stand-in for the maker's mapping library (com.velbetor.common.mapping), which can't be had. */
package com.velbetor.common.mapping.target;

import com.velbetor.common.mapping.Context;
import com.velbetor.common.mapping.Stage1Factory;
import com.velbetor.common.mapping.StageFactory;
import com.velbetor.common.mapping.Target;

/**
 * Writes the value into the context variable named by the parameter.
 */
public class VariableTarget implements Target {

	public static final StageFactory<? extends Target> FACTORY = new Stage1Factory<VariableTarget>(){};

	private final String name;

	public VariableTarget(String name) {
		this.name = name;
	}

	@Override
	public void setValue(Context context, Object value) {
		context.setVariable(name, value);
	}
}
