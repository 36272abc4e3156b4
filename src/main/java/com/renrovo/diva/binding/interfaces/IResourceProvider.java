/*
 * Looks up a resource object by its string key.
 */
package com.renrovo.diva.binding.interfaces;

public interface IResourceProvider {
	Object find(String key);
}
