/*
 * Wraps another message factory so that messages loaded by URL come from an ICache when possible.
 * Item conversion, logger and placeholder settings pass straight through to the wrapped factory.
 */
package com.renrovo.diva.tdmf;

import com.renrovo.diva.common.ILogger;
import com.renrovo.diva.common.NullLogger;

import java.util.Map;

public class CachingTDMFMessageFactory implements ITDMFMessageFactory {

	private ITDMFMessageFactory baseFactory;
	private ICache cache;
	private ILogger logger = NullLogger.instance;

	public CachingTDMFMessageFactory(ITDMFMessageFactory baseFactory, ICache cache) {
		this.baseFactory = baseFactory;
		this.cache = cache;
	}

	@Override
	public TDMFMessage fromItem(Item item) {
		return baseFactory.fromItem(item);
	}

	@Override
	public TDMFMessage fromUrl(String url) {
		// Retrieve message or store if not available
		TDMFMessage message = (TDMFMessage) this.cache.retrieve(url);
		if (message == null) {
			try {
				message = baseFactory.fromUrl(url);
			} catch (Exception e) {
				e.printStackTrace();
				// Failures become null; with Cache, storing null drops the entry, so the next call
				// for this URL fetches again.
				message = null;
			}

			this.cache.store(url, message);
            this.logger.debug("Cache miss for url " + url);
		}

		return message;
	}

	public ICache getCache() {
		return this.cache;
	}

	@Override
	public void setLogger(ILogger logger) {
		baseFactory.setLogger(logger);
		this.logger = logger.getLogger(this);
	}

	@Override
	public void setPlaceholders(Map<String, String> placeholders) {
		baseFactory.setPlaceholders(placeholders);
	}
}
