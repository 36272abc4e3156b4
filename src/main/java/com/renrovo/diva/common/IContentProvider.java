/*
 * Gets content for a resource name and reports failure inside the Exceptional result.
 */
package com.renrovo.diva.common;

public interface IContentProvider<T> extends ILoggable {
	Exceptional<T> getContent(String resource);
}
