/*
 * Keeps fetched messages in memory, keyed by URL, and serves them until they are older than a
 * timeout given in seconds. store replaces any previous entry, and retrieve returns null for a
 * missing or expired entry.
 */
package com.renrovo.diva.tdmf;

import com.renrovo.diva.common.ILogger;
import com.renrovo.diva.common.NullLogger;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class Cache implements ICache {
	
	private int cacheTimeout;
	/**
	 * Holds whatever the last retrieve call returned.
	 */
	Object dm = null;
	private Map<String, CachedMessage> cache = new HashMap<String, CachedMessage>();
	private ILogger logger = NullLogger.instance;

	public Cache(int cacheTimeout) {
		this.cacheTimeout = cacheTimeout;
	}

	public void invalidate() {
		this.cache.clear();
	}

	public Object retrieve(String url) {
		Date now = new Date();

		if (this.cache.containsKey(url)) {
			CachedMessage cm = this.cache.get(url);
			// Whole seconds, truncated: with a timeout of 60, an entry 59.9 s old is served and
			// one 60 s old is not.
			long timeSinceCreation = (now.getTime() - cm.date.getTime()) / 1000;

			if (timeSinceCreation >= this.cacheTimeout) {
				dm = null;
				// Expired entries stay in the map until store or invalidate replaces them.
				return null;
			} else {
				dm = cm.message;
                logger.debug("Retrieve from cache : " + url);
			}
		} else {
			dm = null;
		}

		return dm;
	}

	@Override
	public void setLogger(ILogger logger) {
		this.logger = logger.getLogger(this);
	}

	@Override
	public void store(String url, Object message) {
		// Removing first means that storing null or the empty message clears the old entry instead
		// of leaving stale data.
		this.cache.remove(url);
		if (message != null && !message.equals(TDMFMessage.empty)) {
			this.cache.put(url, new CachedMessage(message, new Date()));
			this.logger.debug("Items in cache: " + this.cache.size());
		}
	}

	private class CachedMessage {
		public Date date;
		public Object message;

		public CachedMessage(Object message, Date date) {
			this.message = message;
			this.date = date;
		}
	}
}
