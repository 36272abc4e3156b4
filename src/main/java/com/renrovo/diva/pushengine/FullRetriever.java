/*
 * Retrieves a Full snapshot for a fixed scope and subject. The unit string goes into the full path
 * as is, and DataRetriever fetches and parses it. Unlike the fragment unit, it is not parsed as a
 * number.
 */
package com.renrovo.diva.pushengine;

import com.renrovo.diva.common.Exceptional;
import com.renrovo.diva.common.IContentProvider;
import com.renrovo.diva.common.ILogger;
import com.renrovo.diva.common.IParser;

public class FullRetriever<T> extends DataRetriever<Full<T>>
{
	private String scope;
	private String subject;
	private IPathProvider pathProvider;
		
	public FullRetriever(String scope, String subject, IPathProvider pathProvider, IContentProvider<String> provider, IParser<Full<T>> parser)
	{
		super(provider, parser);
		this.scope = scope;
		this.subject = subject;
		this.pathProvider = pathProvider;
	}
	public FullRetriever(String scope, String subject, IPathProvider pathProvider, IContentProvider<String> provider, IParser<Full<T>> parser, ILogger logger)
	{
		super(provider, parser, logger);
		this.scope = scope;
		this.subject = subject;
		this.pathProvider = pathProvider;
	}
	
	@Override public Exceptional<Full<T>> retrieve(String unit)
	{
		// The unit ends up only as the v query value, so different units give different path
		// strings for the same file name.
		return super.retrieve(pathProvider.getFullPath(scope, subject, unit));
	}
	
}
