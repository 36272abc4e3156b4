/*
 * Retrieves a Fragment for a fixed scope and subject. The unit string is turned into a progressive
 * number, the fragment path is built from it, and DataRetriever fetches and parses that path.
 */
package com.renrovo.diva.pushengine;

import com.renrovo.diva.common.Exceptional;
import com.renrovo.diva.common.IContentProvider;
import com.renrovo.diva.common.ILogger;
import com.renrovo.diva.common.IParser;

public class FragmentRetriever<T> extends DataRetriever<Fragment<T>>
{
	private String scope;
	private String subject;
	private IPathProvider pathProvider;
	
	public FragmentRetriever(String scope, String subject, IPathProvider pathProvider, IContentProvider<String> provider, IParser<Fragment<T>> parser)
	{
		super(provider, parser);
		this.scope = scope;
		this.subject = subject;
		this.pathProvider = pathProvider;
	}
	public FragmentRetriever(String scope, String subject, IPathProvider pathProvider, IContentProvider<String> provider, IParser<Fragment<T>> parser, ILogger logger)
	{
		super(provider, parser, logger);
		this.scope = scope;
		this.subject = subject;
		this.pathProvider = pathProvider;
	}
	
	@Override public Exceptional<Fragment<T>> retrieve(String unit)
	{
		// The unit must be a decimal long. Otherwise, Long.parseLong throws a
		// NumberFormatException that is not caught here, so it propagates instead of becoming a
		// failed Exceptional.
		return super.retrieve(pathProvider.getFragmentPath(scope, subject, Long.parseLong(unit)));		
	}
}
