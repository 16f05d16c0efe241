/*
 * Mapping source stage that reads one key, fixed at construction, from the context's source object
 * when that object is a Map. SpringMappingConfigurer registers FACTORY under the name map.
 */
package com.velbetor.spring.mapping;

import com.velbetor.common.mapping.Context;
import com.velbetor.common.mapping.MappingException;
import com.velbetor.common.mapping.Source;
import com.velbetor.common.mapping.Stage1Factory;
import com.velbetor.common.mapping.StageFactory;

import java.util.Map;

public class MapSource implements Source {

	public static final String NAME="map";
	public static final StageFactory<? extends Source> FACTORY = new Stage1Factory<MapSource>(){};

	private String propertyName;


	public MapSource(String propertyName) {
		super();
		this.propertyName = propertyName;
	}

	@Override
	public Object getValue(Context context) throws MappingException {
		Object source = context.getSource();
		// A null source and a non-Map source both fail with MappingException; a Map without the
		// key yields null.
		if(source==null){
			throw new MappingException("source is null");
		}
		if(source instanceof Map<?,?>) {
			return ((Map<?,?>) source).get(propertyName);
		}else {
			throw new MappingException("class"+source.getClass().getName()+" is not instance of Map");
		}
	}
}
