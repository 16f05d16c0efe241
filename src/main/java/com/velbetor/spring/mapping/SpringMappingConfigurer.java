/*
 * Configures mappings from a default registry of stage factories keyed by stage name, in three
 * maps: sources, converters and targets. Each map is built fresh on every call, so instances never
 * share them. Script factories are merged into all three maps, and setSpringELScriptFactory lets
 * Spring supply a SpEL factory carrying the application context for every stage kind.
 */
package com.velbetor.spring.mapping;

import com.velbetor.common.mapping.Converter;
import com.velbetor.common.mapping.MappingConfigurer;
import com.velbetor.common.mapping.Source;
import com.velbetor.common.mapping.StageFactory;
import com.velbetor.common.mapping.Target;
import com.velbetor.common.mapping.converter.EnumConverter;
import com.velbetor.common.mapping.converter.EnumFromOrdinalConverter;
import com.velbetor.common.mapping.converter.EnumOrdinalConverter;
import com.velbetor.common.mapping.converter.ExpDate;
import com.velbetor.common.mapping.converter.FromDate;
import com.velbetor.common.mapping.converter.FromHex;
import com.velbetor.common.mapping.converter.Money;
import com.velbetor.common.mapping.converter.NoConverter;
import com.velbetor.common.mapping.converter.ToDate;
import com.velbetor.common.mapping.converter.ToHex;
import com.velbetor.common.mapping.converter.ToMoney;
import com.velbetor.common.mapping.script.Script;
import com.velbetor.common.mapping.source.ImmutableSource0Factory;
import com.velbetor.common.mapping.source.Instance;
import com.velbetor.common.mapping.target.ImmutableTarget0Factory;
import com.velbetor.common.mapping.target.MappingTarget;
import com.velbetor.common.mapping.target.VariableTarget;

import java.util.HashMap;
import java.util.Map;

public class SpringMappingConfigurer<S,T> extends MappingConfigurer<S,T> {

	public SpringMappingConfigurer() {
		super(getDefaultSourceMap(), getDefaultConverterMap(), getDefaultTargetMap());
	}

	protected static Map<String, StageFactory<? extends Source>> getDefaultSourceMap() {
		Map<String, StageFactory<? extends Source>> m = new HashMap<String, StageFactory<? extends Source>>();
		// HashMap.put replaces earlier entries, so on a name clash the later line wins over these
		// defaults.
		m.putAll(new ImmutableSource0Factory().getAll());
		m.put("instance", Instance.FACTORY);
		m.put(MapSource.NAME, MapSource.FACTORY);
		m.put(VarMapSource.NAME, VarMapSource.FACTORY);
		// PropertySource and PropertyTarget share the name property but live in separate maps, so
		// a mapping reads and writes with the same stage name.
		m.put(PropertySource.NAME, PropertySource.FACTORY);
		// Added last, so a script factory name equal to an earlier key replaces that source.
		m.putAll(Script.FACTORY.getAll());
		return m;
	}

	protected static Map<String, StageFactory<? extends Converter>> getDefaultConverterMap() {
		Map<String, StageFactory<? extends Converter>> m = new HashMap<String, StageFactory<? extends Converter>>();
		m.put("hex", FromHex.FACTORY);
		m.put("toHex", ToHex.FACTORY);
		m.put("money", Money.FACTORY);
		m.put("toMoney", ToMoney.FACTORY);
		m.put("enum", EnumConverter.FACTORY);
		m.put("enumOrdinal", EnumOrdinalConverter.FACTORY);
		m.put("enumFromOrdinal", EnumFromOrdinalConverter.FACTORY);
		m.put("NONE", NoConverter.FACTORY);
		m.put("date", ToDate.FACTORY);
		m.put("formatDate", FromDate.FACTORY);
		m.put("expDate", ExpDate.FACTORY);
		m.putAll(Script.FACTORY.getAll());
		return m;
	}
	protected static Map<String, StageFactory<? extends Target>> getDefaultTargetMap() {
		Map<String, StageFactory<? extends Target>> m = new HashMap<String, StageFactory<? extends Target>>();
		m.putAll(new ImmutableTarget0Factory().getAll());
		m.put(PropertyTarget.NAME, PropertyTarget.FACTORY);
		m.put(VarPropertyTarget.NAME, VarPropertyTarget.FACTORY);
		m.put("var", VariableTarget.FACTORY);
		m.putAll(Script.FACTORY.getAll());
		// Put after the script factories, so mapping keeps pointing to MappingTarget even if a
		// script factory used that name.
		m.put("mapping", MappingTarget.FACTORY);
		return m;
	}

	/**
	 * Setter injection point: each name the factory supports, only springEL, is handed to all
	 * three add methods, so this factory's scripts, with their bean resolver, serve sources,
	 * converters and targets alike.
	 */
	public void setSpringELScriptFactory(SpringELScriptFactory scriptFactory){
		for (String s : scriptFactory.getSupported()) {
			this.addSourceFactory(s,scriptFactory);
			this.addConverterFactory(s,scriptFactory);
			this.addTargetFactory(s,scriptFactory);
		}
	}
}
