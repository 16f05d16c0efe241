/* Stand-in for the maker's mapping library (com.velbetor.common.mapping), which can't be had. */
package com.velbetor.common.mapping;

/**
 * Reads a value out of the mapping context.
 */
public interface Source {

	Object getValue(Context context) throws MappingException;
}
