/* Stand-in for the maker's mapping library (com.velbetor.common.mapping), which can't be had. */
package com.velbetor.common.mapping.script;

import com.velbetor.common.mapping.Context;
import com.velbetor.common.mapping.Converter;
import com.velbetor.common.mapping.MappingException;
import com.velbetor.common.mapping.Source;
import com.velbetor.common.mapping.StageMultiFactory;
import com.velbetor.common.mapping.Target;

import java.util.ArrayList;
import java.util.List;

import javax.script.Bindings;
import javax.script.ScriptEngine;
import javax.script.ScriptEngineFactory;
import javax.script.ScriptEngineManager;
import javax.script.ScriptException;

/**
 * A script used as a source, a converter or a target.
 */
public abstract class Script implements Source, Converter, Target {

	/**
	 * Scripts in the language of each JSR-223 engine on the class path, under the engine's names.
	 * A script sees the variables, "source", "target" and, as a converter or target, "value".
	 */
	public static final StageMultiFactory<Script> FACTORY = new StageMultiFactory<Script>() {

		private final ScriptEngineManager manager = new ScriptEngineManager();

		@Override
		public Script createInstance(String stageName, String stageParameter) {
			ScriptEngine engine = manager.getEngineByName(stageName);
			return new Script() {
				@Override
				public Object getValue(Context context) throws MappingException {
					return eval(context, null);
				}

				@Override
				public Object convert(Object value, Context context) throws MappingException {
					return eval(context, value);
				}

				@Override
				public void setValue(Context context, Object value) throws MappingException {
					eval(context, value);
				}

				private Object eval(Context context, Object value) throws MappingException {
					Bindings bindings = engine.createBindings();
					bindings.putAll(context.getValiables());
					bindings.put("source", context.getSource());
					bindings.put("target", context.peek());
					bindings.put("value", value);
					try {
						return engine.eval(stageParameter, bindings);
					} catch (ScriptException e) {
						throw new MappingException(e.getMessage() + " in script " + stageParameter, e);
					}
				}
			};
		}

		@Override
		public List<String> getSupported() {
			List<String> names = new ArrayList<String>();
			for (ScriptEngineFactory factory : manager.getEngineFactories()) {
				names.addAll(factory.getNames());
			}
			return names;
		}
	};
}
