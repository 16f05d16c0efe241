/* Stand-in for the maker's mapping library (com.velbetor.common.mapping), which can't be had. */
package com.velbetor.common.mapping;

import java.util.ArrayList;
import java.util.List;

/**
 * Maps a source onto a target: for each rule, in order, the source stage reads a value, the
 * converter, if there is one, converts it, and the target stage writes it.
 */
public class Mapping<S, T> {

	private record Rule(Source source, Converter converter, Target target) {
	}

	private final List<Rule> rules = new ArrayList<Rule>();

	public void addRule(Source source, Converter converter, Target target) {
		rules.add(new Rule(source, converter, target));
	}

	public T map(S source, T target) throws MappingException {
		Context context = new Context(source);
		context.push(target);
		for (Rule rule : rules) {
			Object value = rule.source().getValue(context);
			if (rule.converter() != null) {
				value = rule.converter().convert(value, context);
			}
			rule.target().setValue(context, value);
		}
		return target;
	}
}
