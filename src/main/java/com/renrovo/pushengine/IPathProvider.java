package com.renrovo.pushengine;

/**
 * Builds locations for the four resource kinds of a key and name.
 */
public interface IPathProvider {

	String getFullPath(String key, String name, String version);
	String getFragmentPath(String key, String name, long version);
	String getSentinelPath(String key, String name);
	String getItemPath(String key, String name, String itemKey);
}
