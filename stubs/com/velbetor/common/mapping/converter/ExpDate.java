/* Stand-in for the maker's mapping library (com.velbetor.common.mapping), which can't be had. */
package com.velbetor.common.mapping.converter;

import com.velbetor.common.mapping.Context;
import com.velbetor.common.mapping.Converter;
import com.velbetor.common.mapping.Stage1Factory;
import com.velbetor.common.mapping.StageFactory;

import java.time.YearMonth;
import java.time.format.DateTimeFormatter;

/**
 * Turns an expiry month, written in the pattern given as parameter (such as MMyy), into its last day.
 */
public class ExpDate implements Converter {

	public static final StageFactory<? extends Converter> FACTORY = new Stage1Factory<ExpDate>(){};

	private final String pattern;

	public ExpDate(String pattern) {
		this.pattern = pattern;
	}

	@Override
	public Object convert(Object value, Context context) {
		return YearMonth.parse(value.toString(), DateTimeFormatter.ofPattern(pattern)).atEndOfMonth();
	}
}
