/*
 * Fetches text for a location through a content provider and turns it into a T with a parser,
 * wrapping the outcome in an Exceptional. If the provider fails, its exception is passed on. If it
 * succeeds, the parsed value is wrapped as a success, whatever the parser returns. Subclasses
 * override retrieve to map a unit to a location before delegating here.
 */
package com.renrovo.diva.pushengine;

import com.renrovo.diva.common.Exceptional;
import com.renrovo.diva.common.IContentProvider;
import com.renrovo.diva.common.ILogger;
import com.renrovo.diva.common.IParser;
import com.renrovo.diva.common.NullLogger;

public class DataRetriever<T> implements IRetrievable<T>
{
	private IContentProvider<String> provider;
	private IParser<T> parser;
	/**
	 * Used when no logger is passed; the three-argument constructor replaces it with a logger
	 * obtained for this instance.
	 */
	private ILogger logger = NullLogger.instance;
	public DataRetriever(IContentProvider<String> provider, IParser<T> parser)
	{		
		this.provider = provider;
		this.parser = parser;
	}
	public DataRetriever(IContentProvider<String> provider, IParser<T> parser, ILogger logger)
	{
		this(provider, parser);
		this.logger = logger.getLogger(this);
	}

	@Override
	public Exceptional<T> retrieve(String location)
	{
		logger.verbose("Retrieving item for location " + location);
		Exceptional<String> ev = provider.getContent(location);
		logger.debug(ev.hasValue() ? "Value retrieved is valid" : "Value retrieved has error " + ev.exception());
		if(ev.hasValue())
			return Exceptional.right(parser.parse(ev.value()));
		else
			return Exceptional.wrong(ev.exception());
	}
}
