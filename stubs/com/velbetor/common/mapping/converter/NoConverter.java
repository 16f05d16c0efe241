/* Stand-in for the maker's mapping library (com.velbetor.common.mapping), which can't be had. */
package com.velbetor.common.mapping.converter;

import com.velbetor.common.mapping.Context;
import com.velbetor.common.mapping.Converter;
import com.velbetor.common.mapping.StageFactory;

/**
 * Hands the value on unchanged.
 */
public class NoConverter implements Converter {

	public static final StageFactory<? extends Converter> FACTORY = (name, parameter) -> new NoConverter();

	@Override
	public Object convert(Object value, Context context) {
		return value;
	}
}
