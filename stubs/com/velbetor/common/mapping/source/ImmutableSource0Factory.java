/* Stand-in for the maker's mapping library (com.velbetor.common.mapping), which can't be had. */
package com.velbetor.common.mapping.source;

import com.velbetor.common.mapping.Context;
import com.velbetor.common.mapping.Source;
import com.velbetor.common.mapping.StageMultiFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The sources that take no parameter and keep no state: "source" reads the whole source object,
 * "null" reads null.
 */
public class ImmutableSource0Factory implements StageMultiFactory<Source> {

	private static final Map<String, Source> SOURCES = Map.<String, Source>of("source", Context::getSource, "null", context -> null);

	@Override
	public Source createInstance(String stageName, String stageParameter) {
		return SOURCES.get(stageName);
	}

	@Override
	public List<String> getSupported() {
		return new ArrayList<String>(SOURCES.keySet());
	}
}
