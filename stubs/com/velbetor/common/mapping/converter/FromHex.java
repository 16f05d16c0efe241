/* Stand-in for the maker's mapping library (com.velbetor.common.mapping), which can't be had. */
package com.velbetor.common.mapping.converter;

import com.velbetor.common.mapping.Context;
import com.velbetor.common.mapping.Converter;
import com.velbetor.common.mapping.StageFactory;

import java.util.HexFormat;

/**
 * Turns hex text into bytes.
 */
public class FromHex implements Converter {

	public static final StageFactory<? extends Converter> FACTORY = (name, parameter) -> new FromHex();

	@Override
	public Object convert(Object value, Context context) {
		return HexFormat.of().parseHex(value.toString());
	}
}
