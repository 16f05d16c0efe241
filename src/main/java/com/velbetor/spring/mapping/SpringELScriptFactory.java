/*
 * Parses SpEL expression strings into SpringELScript stages and acts as the single factory behind
 * the stage name springEL. Once Spring injects an application context, scripts created afterwards
 * resolve @beanName references against that context's beans.
 */
package com.velbetor.spring.mapping;

import com.velbetor.common.mapping.StageFactory;
import com.velbetor.common.mapping.StageMultiFactory;
import com.velbetor.common.mapping.script.Script;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.context.expression.BeanFactoryResolver;
import org.springframework.expression.BeanResolver;
import org.springframework.expression.ExpressionParser;
import org.springframework.expression.spel.standard.SpelExpressionParser;

public class SpringELScriptFactory implements StageMultiFactory<Script>, ApplicationContextAware{

	public static final String NAME="springEL";
	/**
	 * This shared instance has no bean resolver unless setApplicationContext is called on it, so
	 * its scripts cannot reach beans.
	 */
	public static final SpringELScriptFactory FACTORY= new SpringELScriptFactory();

	public final ExpressionParser parser;
	private BeanResolver beanResolver;


	public SpringELScriptFactory() {
		this(new SpelExpressionParser());
	}

	public SpringELScriptFactory(SpelExpressionParser parser) {
		this.parser = parser;
	}

	public Script createScript(String expr){
		// The resolver is captured here, so scripts created before setApplicationContext keep
		// running without one.
		return new SpringELScript(parser.parseExpression(expr), beanResolver);
	}

	@Override
	public Script createInstance(String stageName, String stageParameter) {
		// The stage name is ignored; the parameter is the expression text, so syntax errors
		// surface when the stage is created.
		return createScript(stageParameter);
	}

	@Override
	public List<String> getSupported() {
		List<String> list = new ArrayList<String>();
		list.add(NAME);
		return list;
	}

	@Override
	public Map<String, StageFactory<? extends Script>> getAll() {
		Map<String, StageFactory<? extends Script>> m = new HashMap<String, StageFactory<? extends Script>>();
		// Maps each supported name, here only springEL, to this factory.
		for(String name:getSupported()){
			m.put(name, this);
		}
		return m;
	}

	@Override
	public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
		this.beanResolver = new BeanFactoryResolver(applicationContext);
	}

}
