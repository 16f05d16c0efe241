/* Stand-in for the maker's mapping library (com.velbetor.common.mapping), which can't be had. */
package com.velbetor.common.mapping;

import java.util.List;
import java.util.Map;

/**
 * A factory for stages under several names.
 */
public interface StageMultiFactory<T> extends StageFactory<T> {

	List<String> getSupported();

	/**
	 * Each supported name mapped to its factory.
	 */
	Map<String, StageFactory<? extends T>> getAll();
}
