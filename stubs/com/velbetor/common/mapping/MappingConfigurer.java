/* Stand-in for the maker's mapping library (com.velbetor.common.mapping), which can't be had. */
package com.velbetor.common.mapping;

import java.util.Map;

/**
 * Fills a mapping from its config, resolving each stage by name in the factory maps.
 */
public class MappingConfigurer<S, T> {

	private final Map<String, StageFactory<? extends Source>> sourceMap;
	private final Map<String, StageFactory<? extends Converter>> converterMap;
	private final Map<String, StageFactory<? extends Target>> targetMap;

	public MappingConfigurer(Map<String, StageFactory<? extends Source>> sourceMap,
			Map<String, StageFactory<? extends Converter>> converterMap,
			Map<String, StageFactory<? extends Target>> targetMap) {
		this.sourceMap = sourceMap;
		this.converterMap = converterMap;
		this.targetMap = targetMap;
	}

	public void addSourceFactory(String name, StageFactory<? extends Source> factory) {
		sourceMap.put(name, factory);
	}

	public void addConverterFactory(String name, StageFactory<? extends Converter> factory) {
		converterMap.put(name, factory);
	}

	public void addTargetFactory(String name, StageFactory<? extends Target> factory) {
		targetMap.put(name, factory);
	}

	public void configMapping(Mapping<S, T> mapping, MappingConfig config) throws MappingException {
		for (String[] rule : config.getRules()) {
			mapping.addRule(create(sourceMap, rule[0]), rule[1] == null ? null : create(converterMap, rule[1]),
					create(targetMap, rule[2]));
		}
	}

	/**
	 * The text before the first ':' names the stage, the rest is its parameter.
	 */
	private static <X> X create(Map<String, StageFactory<? extends X>> factories, String stage) throws MappingException {
		int colon = stage.indexOf(':');
		String name = colon < 0 ? stage : stage.substring(0, colon);
		StageFactory<? extends X> factory = factories.get(name);
		if (factory == null) {
			throw new MappingException("unknown stage: " + name);
		}
		return factory.createInstance(name, colon < 0 ? null : stage.substring(colon + 1));
	}
}
