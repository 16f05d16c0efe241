/* Stand-in for the maker's mapping library (com.velbetor.common.mapping), which can't be had. */
package com.velbetor.common.mapping;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A factory for stages under several names.
 */
public interface StageMultiFactory<T> extends StageFactory<T> {

	List<String> getSupported();

	/**
	 * Each supported name mapped to its factory, by default this one.
	 */
	default Map<String, StageFactory<? extends T>> getAll() {
		Map<String, StageFactory<? extends T>> m = new HashMap<String, StageFactory<? extends T>>();
		for (String name : getSupported()) {
			m.put(name, this);
		}
		return m;
	}
}
