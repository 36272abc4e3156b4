/*
 * Fetches one fragment by number. The string argument is parsed as a long and combined with scope
 * and subject into a path, and the base class then fetches and parses that path.
 */
package com.renrovo.pushengine;

import com.renrovo.common.Exceptional;
import com.renrovo.common.IContentProvider;
import com.renrovo.common.ILogger;
import com.renrovo.common.IParser;

public class FragmentRetriever<T> extends DataRetriever<Fragment<T>> {
	private String scope;
	private String subject;
	private IPathProvider pathBuilder;

	public FragmentRetriever(String scope, String subject, IPathProvider pathBuilder, IContentProvider<String> provider, IParser<Fragment<T>> parser) {
		super(provider, parser);
		this.scope = scope;
		this.subject = subject;
		this.pathBuilder = pathBuilder;
	}

	public FragmentRetriever(String scope, String subject, IPathProvider pathBuilder, IContentProvider<String> provider, IParser<Fragment<T>> parser, ILogger logger) {
		super(provider, parser, logger);
		this.scope = scope;
		this.subject = subject;
		this.pathBuilder = pathBuilder;
	}

	@Override
	public Exceptional<Fragment<T>> retrieve(String fragment) {
		// A non-numeric argument makes Long.parseLong throw before any fetch. This is thrown
		// directly and is not turned into a wrong result.
		return super.retrieve(pathBuilder.getFragmentPath(scope, subject, Long.parseLong(fragment)));
	}
}
