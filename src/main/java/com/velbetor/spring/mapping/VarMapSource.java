/*
 * Mapping source stage like MapSource, except that the key is found indirectly: the constructor
 * argument names a context variable whose String value is the key. With variable field holding
 * amount and source {amount=5}, the stage returns 5.
 */
package com.velbetor.spring.mapping;

import com.velbetor.common.mapping.Context;
import com.velbetor.common.mapping.MappingException;
import com.velbetor.common.mapping.Source;
import com.velbetor.common.mapping.Stage1Factory;
import com.velbetor.common.mapping.StageFactory;

import java.util.Map;

public class VarMapSource implements Source {

	public static final String NAME="varMap";
	public static final StageFactory<? extends Source> FACTORY = new Stage1Factory<VarMapSource>(){};

	private String varPropertyName;


	public VarMapSource(String varPropertyName) {
		super();
		this.varPropertyName = varPropertyName;
	}

	@Override
	public Object getValue(Context context) throws MappingException {
		// Checks run in order: null source, missing variable, then non-Map source, each raising
		// MappingException; a variable holding a non-String fails the cast with
		// ClassCastException.
		Object source = context.getSource();
		if(source==null){
			throw new MappingException("source is null");
		}
		String propertyName = (String)context.getVariable(varPropertyName);
		if(propertyName==null) {
			throw new MappingException("variable " + varPropertyName + " not foung in context");
		}
		if(source instanceof Map<?,?>) {
			return ((Map<?,?>) source).get(propertyName);
		}else {
			throw new MappingException("class"+source.getClass().getName()+" is not instance of Map");
		}
	}
}
