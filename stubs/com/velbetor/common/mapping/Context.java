/* Stand-in for the maker's mapping library (com.velbetor.common.mapping), which can't be had. */
package com.velbetor.common.mapping;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;

/**
 * State of one mapping run: the source, a stack whose top is the object being written, and the
 * variables.
 */
public class Context {

	private final Object source;
	private final Deque<Object> stack = new ArrayDeque<Object>();
	private final Map<String, Object> variables = new HashMap<String, Object>();

	public Context(Object source) {
		this.source = source;
	}

	public Object getSource() {
		return source;
	}

	public void push(Object target) {
		stack.push(target);
	}

	public Object peek() {
		return stack.peek();
	}

	public Object getVariable(String name) {
		return variables.get(name);
	}

	public void setVariable(String name, Object value) {
		variables.put(name, value);
	}

	public Map<String, Object> getValiables() {
		return variables;
	}
}
