/* Stand-in for the maker's mapping library (com.velbetor.common.mapping), which can't be had. */
package com.velbetor.common.mapping;

/**
 * Writes a value into the object on top of the context stack.
 */
public interface Target {

	void setValue(Context context, Object value) throws MappingException;
}
