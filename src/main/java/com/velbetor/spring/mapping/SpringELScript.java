/*
 * Mapping stage backed by a parsed Spring Expression Language expression, usable as source,
 * converter and target. Each call builds a fresh evaluation context whose root object is the
 * context's source for reading, the context.peek() object for writing, or the given object for
 * convert. The mapping context's variables are available in the expression as #name.
 */
package com.velbetor.spring.mapping;

import com.velbetor.common.mapping.Context;
import com.velbetor.common.mapping.MappingException;
import com.velbetor.common.mapping.script.Script;

import org.springframework.expression.BeanResolver;
import org.springframework.expression.Expression;
import org.springframework.expression.spel.support.StandardEvaluationContext;
import org.springframework.expression.spel.support.StandardTypeLocator;

public class SpringELScript extends Script {
	/**
	 * Loads types named in T(...) through this class's class loader; every evaluation context this
	 * script builds shares it.
	 */
	StandardTypeLocator typeLocator = new StandardTypeLocator(SpringELScript.class.getClassLoader());
	private Expression expr;
	private BeanResolver beanResolver;

	public SpringELScript(Expression expression) {
		this.expr = expression;
	}

	public SpringELScript(Expression expression, BeanResolver beanResolver) {
		this.expr = expression;
		this.beanResolver = beanResolver;
	}

	@Override
	public Object getValue(Context context) throws MappingException {
		try{
		Object target = context.getSource();
		return expr.getValue(createEvaluationContext(target, context));
		} catch (Exception e) {
			throw new MappingException(e.toString() + " in expression " + expr.getExpressionString(), e);
		}
	}

	public Object convert(Object source, Context context) throws MappingException {
		// Unlike getValue, expression errors here and in setValue propagate as Spring's unchecked
		// expression exceptions, not as MappingException.
		return expr.getValue(createEvaluationContext(source, context));
	}

	@Override
	public void setValue(Context context, Object value) throws MappingException {
		Object target = context.peek();
		expr.setValue(createEvaluationContext(target, context), value);
	}


	private StandardEvaluationContext createEvaluationContext(Object root, Context context) {
		StandardEvaluationContext evaluationContext = new StandardEvaluationContext(root);
		evaluationContext.setTypeLocator(typeLocator);
		// Without a resolver, @beanName references in the expression cannot be resolved.
		if(beanResolver!=null) {
			evaluationContext.setBeanResolver(beanResolver);
		}
		evaluationContext.setVariables(context.getValiables());
		return evaluationContext;
	}

}
