/*
 * Fetches the full snapshot for one culture. The path is built from scope, subject and the culture
 * before the base class fetches and parses it.
 */
package com.renrovo.pushengine;

import com.renrovo.common.Exceptional;
import com.renrovo.common.IContentProvider;
import com.renrovo.common.ILogger;
import com.renrovo.common.IParser;

public class FullRetriever<T> extends DataRetriever<Full<T>> {
	private String scope;
	private String subject;
	private IPathProvider pathBuilder;

	public FullRetriever(String scope, String subject, IPathProvider pathBuilder, IContentProvider<String> provider, IParser<Full<T>> parser) {
		super(provider, parser);
		this.scope = scope;
		this.subject = subject;
		this.pathBuilder = pathBuilder;
	}
	
	public FullRetriever(String scope, String subject, IPathProvider pathBuilder, IContentProvider<String> provider, IParser<Full<T>> parser, ILogger logger) {
		super(provider, parser, logger);
		this.scope = scope;
		this.subject = subject;
		this.pathBuilder = pathBuilder;
	}
	
	@Override
	public Exceptional<Full<T>> retrieve(String culture) {
		// The argument is treated as a culture and passed straight to getFullPath with no
		// validation.
		return super.retrieve(pathBuilder.getFullPath(scope, subject, culture));
	}
}
