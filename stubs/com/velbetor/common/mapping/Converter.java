/* Stand-in for the maker's mapping library (com.velbetor.common.mapping), which can't be had. */
package com.velbetor.common.mapping;

/**
 * Turns the value read by a source into the value handed to a target.
 */
public interface Converter {

	Object convert(Object value, Context context) throws MappingException;
}
