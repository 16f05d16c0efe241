/* Stand-in for the maker's mapping library (com.velbetor.common.mapping), which can't be had. */
package com.velbetor.common.mapping.converter;

import com.velbetor.common.mapping.Context;
import com.velbetor.common.mapping.Converter;
import com.velbetor.common.mapping.Stage1Factory;
import com.velbetor.common.mapping.StageFactory;

/**
 * Turns an ordinal into the constant of the enum class named by the parameter.
 */
public class EnumFromOrdinalConverter implements Converter {

	public static final StageFactory<? extends Converter> FACTORY = new Stage1Factory<EnumFromOrdinalConverter>(){};

	private final Class<?> type;

	public EnumFromOrdinalConverter(String className) throws ClassNotFoundException {
		this.type = Class.forName(className);
	}

	@Override
	public Object convert(Object value, Context context) {
		return type.getEnumConstants()[((Number) value).intValue()];
	}
}
