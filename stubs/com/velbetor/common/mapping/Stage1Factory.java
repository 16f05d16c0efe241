/* Stand-in for the maker's mapping library (com.velbetor.common.mapping), which can't be had. */
package com.velbetor.common.mapping;

import java.lang.reflect.ParameterizedType;

/**
 * Builds the stage named by the type argument of an anonymous subclass, such as
 * {@code new Stage1Factory<MapSource>(){}}, through its constructor taking the one String
 * parameter.
 */
public abstract class Stage1Factory<T> implements StageFactory<T> {

	@SuppressWarnings("unchecked")
	@Override
	public T createInstance(String stageName, String stageParameter) throws MappingException {
		Class<T> type = (Class<T>) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
		try {
			return type.getConstructor(String.class).newInstance(stageParameter);
		} catch (ReflectiveOperationException e) {
			throw new MappingException("can't create stage " + stageName + ":" + stageParameter, e);
		}
	}
}
