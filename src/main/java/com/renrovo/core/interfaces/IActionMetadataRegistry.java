package com.renrovo.core.interfaces;

import java.util.Map;

/**
 * Metadata values per action name, with defaults for keys an action does not set.
 */
public interface IActionMetadataRegistry {
    public boolean contains(String actionName);
    public Object get(String actionName, String metadataKey);
    public Map<String, Object> getAll(String actionName);
    public void put(String actionName, String metadataKey, Object metadataValue);
    public void putDefault(String metadataKey, Object metadataValue);
}
