/*
 * Loads TDMF messages by URL. An item's URL first has each "{name}" token replaced from the
 * placeholder map. The content provider then fetches the text, and the parser turns it into a
 * TDMFMessage. A fetch with no value yields the shared TDMFMessage.empty rather than an exception.
 * The placeholder map and logger can be set after construction and are read on every call.
 */
package com.renrovo.diva.tdmf;

import com.renrovo.diva.common.Exceptional;
import com.renrovo.diva.common.IContentProvider;
import com.renrovo.diva.common.ILogger;
import com.renrovo.diva.common.IParser;
import com.renrovo.diva.common.NullLogger;

import java.util.HashMap;
import java.util.Map;

public class TDMFMessageFactory implements ITDMFMessageFactory{

	public TDMFMessageFactory(IContentProvider<String> provider, IParser<TDMFMessage> parser) {
		this.provider = provider;
		this.parser = parser;
		this.placeholders = new HashMap<String, String>();
	}

	/**
	 * With placeholders {lang=en}, the URL "/{lang}/feed" becomes "/en/feed"; tokens with no
	 * matching key stay as written.
	 */
	private String resolveUrl(Item item){		
		String url = item.Url;
		for(String placeholder : placeholders.keySet()) {
			// literal replacement: "{" is not a valid regex start
			url = url.replace("{"+placeholder+"}", placeholders.get(placeholder));
		}
		return url;
	}

	@Override
	public TDMFMessage fromItem(Item item) {
		logger.debug("Requesting message from item " + item);
		return this.fromUrl(resolveUrl(item));
	}

	@Override
	public TDMFMessage fromUrl(String url) {
		logger.debug("Loading message from url " + url);
		Exceptional<String> data = this.provider.getContent(url);	
		
		if(data.hasValue()) {
			return this.parser.parse(data.value());
		}
		else {
			return TDMFMessage.empty;
		}
	}

	@Override
	public void setLogger(ILogger logger) {
		this.logger = logger.getLogger(this);				
	}

	private IParser<TDMFMessage> parser;
	private IContentProvider<String> provider;
	private Map<String, String> placeholders;
	private ILogger logger = NullLogger.instance;

	@Override
	public void setPlaceholders(Map<String, String> placeholders) {
		this.placeholders = placeholders;
	}
}
