/*
 * Fetches text for a location from a content provider and parses it into a value, returning either
 * that value or the provider's exception.
 */
package com.renrovo.pushengine;

import com.renrovo.common.Exceptional;
import com.renrovo.common.IContentProvider;
import com.renrovo.common.ILogger;
import com.renrovo.common.IParser;
import com.renrovo.common.NullLogger;

public class DataRetriever<T> implements IRetrievable<T> {
	private IContentProvider<String> provider;
	private IParser<T> parser;
	/**
	 * The two-argument constructor keeps this no-op logger, so logging calls never need a null
	 * check.
	 */
	private ILogger logger = NullLogger.instance;

	public DataRetriever(IContentProvider<String> provider, IParser<T> parser) {
		this.provider = provider;
		this.parser = parser;
	}

	public DataRetriever(IContentProvider<String> provider, IParser<T> parser, ILogger logger) {
		this(provider, parser);
		this.logger = logger.getLogger(this);
	}

	@Override
	public Exceptional<T> retrieve(String location) {
		logger.verbose("Retrieving item for location " + location);
		Exceptional<String> content = provider.getContent(location);
		logger.debug(content.hasValue() ? "Value retrieved is valid" : "Value retrieved has error " + content.exception());
		// Only a provider failure becomes a wrong result. The parser runs only when content
		// exists, and whatever it returns is wrapped as right, including a fallback value from a
		// parser that catches its own errors.
		return content.hasValue() ? Exceptional.<T>right(parser.parse(content.value())) : Exceptional.<T>wrong(content.exception());
	}
}
