/*
 * Stores metadata values per action name, with defaults shared by all actions. get looks in the
 * action's own map first, then falls back to the default and then to the empty marker. getAll
 * overlays the action's values on a fresh copy of the defaults, so changing the returned map
 * leaves the registry untouched.
 */
package com.renrovo.core;

import com.renrovo.core.interfaces.IActionMetadataRegistry;

import java.util.HashMap;
import java.util.Map;

public class ActionMetadataRegistry implements IActionMetadataRegistry {
	
	private static final Object empty = "";
		
	private Map<String, Map<String, Object>> metadatas;
	private Map<String, Object> defaultMetadatas;

	public ActionMetadataRegistry() {
		metadatas = new HashMap<String, Map<String, Object>>();
		defaultMetadatas = new HashMap<String, Object>();
	}
    
	private Object getDefault(String name) {
		Object output;
		
		if (!defaultMetadatas.containsKey(name))
			output = empty;
		else
			output = defaultMetadatas.get(name);
		
		return (output);		
	}
	
	@Override
	public boolean contains(String actionName) {
		boolean output;
		
		// Only actions that had at least one put count, not ones known only through defaults.
		output = metadatas.containsKey(actionName);
		
		return (output);
	}

	@Override
	public Object get(String actionName, String metadataKey) {
		Object output;
		Map<String, Object> actionMetadatas;

		// E.g. after putDefault("icon", X) and put("play", "icon", Y), get("play", "icon") gives
		// Y, get("stop", "icon") gives X and get("stop", "color") gives the empty marker.
		actionMetadatas = metadatas.get(actionName);
		if (actionMetadatas == null || !actionMetadatas.containsKey(metadataKey))
			output = getDefault(metadataKey);
		else {
			output = actionMetadatas.get(metadataKey);
			// A stored null reads back as the empty marker here, though getAll keeps it as null.
			if (output == null)
				output = empty;
		}

		return output;
	}

	@Override
	public Map<String, Object> getAll(String actionName) {
		Map<String, Object> output;
		Map<String, Object> actionMetadatas;
		
		output = new HashMap<String, Object>(defaultMetadatas);
		
		actionMetadatas = metadatas.get(actionName);
		if (actionMetadatas == null)
			return output;
		
		output.putAll(actionMetadatas);
		
		return output;
	}

	@Override
	public void put(String actionName, String metadataKey, Object metadataValue) {
		Map<String, Object> actionMetadatas;
		
		actionMetadatas = metadatas.get(actionName);
		if (actionMetadatas == null) {
			actionMetadatas = new HashMap<String, Object>();
			metadatas.put(actionName, actionMetadatas);
		}

		actionMetadatas.put(metadataKey, metadataValue);
	}
	
	@Override
	public void putDefault(String metadataKey, Object metadataValue) {
		defaultMetadatas.put(metadataKey, metadataValue);
	}
}
