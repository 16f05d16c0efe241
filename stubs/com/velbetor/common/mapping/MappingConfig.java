/* Stand-in for the maker's mapping library (com.velbetor.common.mapping), which can't be had. */
package com.velbetor.common.mapping;

import java.util.ArrayList;
import java.util.List;

/**
 * The rules of a mapping as written in its config: each a source, an optional converter and a
 * target, every one "name" or "name:parameter".
 */
public class MappingConfig {

	private final List<String[]> rules = new ArrayList<String[]>();

	public void addRule(String source, String converter, String target) {
		rules.add(new String[]{source, converter, target});
	}

	public List<String[]> getRules() {
		return rules;
	}
}
