/* Stand-in for the maker's mapping library (com.velbetor.common.mapping), which can't be had. */
package com.velbetor.common.mapping.converter;

import com.velbetor.common.mapping.Context;
import com.velbetor.common.mapping.Converter;
import com.velbetor.common.mapping.StageFactory;

import java.math.BigDecimal;

/**
 * Turns minor units, such as 1234, into an amount of money, 12.34.
 */
public class ToMoney implements Converter {

	public static final StageFactory<? extends Converter> FACTORY = (name, parameter) -> new ToMoney();

	@Override
	public Object convert(Object value, Context context) {
		return BigDecimal.valueOf(((Number) value).longValue(), 2);
	}
}
