/* Stand-in for the maker's mapping library (com.velbetor.common.mapping), which can't be had. */
package com.velbetor.common.mapping.target;

import com.velbetor.common.mapping.StageMultiFactory;
import com.velbetor.common.mapping.Target;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The targets that take no parameter and keep no state: "ignore" drops the value.
 */
public class ImmutableTarget0Factory implements StageMultiFactory<Target> {

	private static final Map<String, Target> TARGETS = Map.<String, Target>of("ignore", (context, value) -> {
	});

	@Override
	public Target createInstance(String stageName, String stageParameter) {
		return TARGETS.get(stageName);
	}

	@Override
	public List<String> getSupported() {
		return new ArrayList<String>(TARGETS.keySet());
	}
}
