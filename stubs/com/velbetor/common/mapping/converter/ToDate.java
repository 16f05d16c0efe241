/* Stand-in for the maker's mapping library (com.velbetor.common.mapping), which can't be had. */
package com.velbetor.common.mapping.converter;

import com.velbetor.common.mapping.Context;
import com.velbetor.common.mapping.Converter;
import com.velbetor.common.mapping.MappingException;
import com.velbetor.common.mapping.Stage1Factory;
import com.velbetor.common.mapping.StageFactory;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * Parses a date with the SimpleDateFormat pattern given as parameter.
 */
public class ToDate implements Converter {

	public static final StageFactory<? extends Converter> FACTORY = new Stage1Factory<ToDate>(){};

	private final String pattern;

	public ToDate(String pattern) {
		this.pattern = pattern;
	}

	@Override
	public Object convert(Object value, Context context) throws MappingException {
		try {
			return new SimpleDateFormat(pattern).parse(value.toString());
		} catch (ParseException e) {
			throw new MappingException(e.getMessage(), e);
		}
	}
}
