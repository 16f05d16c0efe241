/* Stand-in for the maker's mapping library (com.velbetor.common.mapping), which can't be had. */
package com.velbetor.common.mapping.source;

import com.velbetor.common.mapping.Context;
import com.velbetor.common.mapping.MappingException;
import com.velbetor.common.mapping.Source;
import com.velbetor.common.mapping.Stage1Factory;
import com.velbetor.common.mapping.StageFactory;

/**
 * Reads a new instance of the class named by the parameter.
 */
public class Instance implements Source {

	public static final StageFactory<? extends Source> FACTORY = new Stage1Factory<Instance>(){};

	private final String className;

	public Instance(String className) {
		this.className = className;
	}

	@Override
	public Object getValue(Context context) throws MappingException {
		try {
			return Class.forName(className).getConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw new MappingException("can't create instance of " + className, e);
		}
	}
}
