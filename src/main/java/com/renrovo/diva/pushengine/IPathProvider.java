/*
 * Builds the locations of the four resource kinds of a push collection from a scope, a subject,
 * and a unit or key; fragment units are numeric.
 */
package com.renrovo.diva.pushengine;

public interface IPathProvider {

	String getFullPath(String scope, String subject, String unit);
	String getFragmentPath(String scope, String subject, long unit);
	String getSentinelPath(String scope, String subject);
	String getItemPath(String scope, String subject, String key);

}
