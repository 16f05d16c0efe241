/* Stand-in for the maker's mapping library (com.velbetor.common.mapping), which can't be had. */
package com.velbetor.common.mapping.converter;

import com.velbetor.common.mapping.Context;
import com.velbetor.common.mapping.Converter;
import com.velbetor.common.mapping.StageFactory;

import java.math.BigDecimal;

/**
 * Turns an amount of money, such as 12.34, into minor units, 1234.
 */
public class Money implements Converter {

	public static final StageFactory<? extends Converter> FACTORY = (name, parameter) -> new Money();

	@Override
	public Object convert(Object value, Context context) {
		return new BigDecimal(value.toString()).movePointRight(2).longValueExact();
	}
}
