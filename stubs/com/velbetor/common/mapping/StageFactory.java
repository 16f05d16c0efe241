/* Stand-in for the maker's mapping library (com.velbetor.common.mapping), which can't be had. */
package com.velbetor.common.mapping;

/**
 * Builds a stage from the name and the parameter written in the mapping config.
 */
public interface StageFactory<T> {

	T createInstance(String stageName, String stageParameter) throws MappingException;
}
