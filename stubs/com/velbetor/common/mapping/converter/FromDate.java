/* Stand-in for the maker's mapping library (com.velbetor.common.mapping), which can't be had. */
package com.velbetor.common.mapping.converter;

import com.velbetor.common.mapping.Context;
import com.velbetor.common.mapping.Converter;
import com.velbetor.common.mapping.Stage1Factory;
import com.velbetor.common.mapping.StageFactory;

import java.text.SimpleDateFormat;

/**
 * Formats a date with the SimpleDateFormat pattern given as parameter.
 */
public class FromDate implements Converter {

	public static final StageFactory<? extends Converter> FACTORY = new Stage1Factory<FromDate>(){};

	private final String pattern;

	public FromDate(String pattern) {
		this.pattern = pattern;
	}

	@Override
	public Object convert(Object value, Context context) {
		return new SimpleDateFormat(pattern).format(value);
	}
}
