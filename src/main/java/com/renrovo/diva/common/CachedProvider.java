/*
 * Wraps another content provider and remembers each result by resource key, so the source is asked
 * at most once per key.
 */
package com.renrovo.diva.common;

import java.util.HashMap;
import java.util.Map;

public class CachedProvider<T> implements IContentProvider<T> {
	private IContentProvider<T> source;
	private Map<String, Exceptional<T>> cache = new HashMap<String, Exceptional<T>>();

	public CachedProvider(IContentProvider<T> source) {
		this.source = source;
	}

	@Override
	public Exceptional<T> getContent(String resource) {
		// Failures are stored as well, so a resource that failed keeps returning that same
		// failure.
		if (!cache.containsKey(resource))
			cache.put(resource, source.getContent(resource));
		return cache.get(resource);
	}

	@Override
	public void setLogger(ILogger logger) {
		source.setLogger(logger);
	}
}
