/* Stand-in for the maker's mapping library (com.velbetor.common.mapping), which can't be had. */
package com.velbetor.common.mapping.converter;

import com.velbetor.common.mapping.Context;
import com.velbetor.common.mapping.Converter;
import com.velbetor.common.mapping.StageFactory;

/**
 * Turns an enum constant into its ordinal.
 */
public class EnumOrdinalConverter implements Converter {

	public static final StageFactory<? extends Converter> FACTORY = (name, parameter) -> new EnumOrdinalConverter();

	@Override
	public Object convert(Object value, Context context) {
		return ((Enum<?>) value).ordinal();
	}
}
