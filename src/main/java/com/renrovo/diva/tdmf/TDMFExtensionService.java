/*
 * Keeps parsers by name in one map, for registration and lookup.
 */
package com.renrovo.diva.tdmf;

import com.renrovo.diva.common.DefaultValueMap;
import com.renrovo.diva.common.IParser;

import java.util.Map;

public class TDMFExtensionService implements ITDMFExtensionRegistry,ITDMFExtensionProvider {

	private final Map<String, IParser<?>> parsers;
	
	
	public TDMFExtensionService() {
		// What find returns for an unregistered name is decided by DefaultValueMap.
		parsers = new DefaultValueMap<String, IParser<?>>();		
	}
	
	
	@Override
	public IParser<?> find(String name) {		
		return parsers.get(name);
	}

	@Override
	public void register(String name, IParser<?> parser) {
		parsers.put(name, parser);
	}
}
