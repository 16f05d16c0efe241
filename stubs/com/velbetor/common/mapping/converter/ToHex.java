/* Stand-in for the maker's mapping library (com.velbetor.common.mapping), which can't be had. */
package com.velbetor.common.mapping.converter;

import com.velbetor.common.mapping.Context;
import com.velbetor.common.mapping.Converter;
import com.velbetor.common.mapping.StageFactory;

import java.util.HexFormat;

/**
 * Turns bytes into hex text.
 */
public class ToHex implements Converter {

	public static final StageFactory<? extends Converter> FACTORY = (name, parameter) -> new ToHex();

	@Override
	public Object convert(Object value, Context context) {
		return HexFormat.of().formatHex((byte[]) value);
	}
}
