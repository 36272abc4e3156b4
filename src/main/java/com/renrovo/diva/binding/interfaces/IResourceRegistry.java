/*
 * Stores a resource object under a string key.
 */
package com.renrovo.diva.binding.interfaces;

public interface IResourceRegistry {
	void registerResource(String key, Object value);
}
