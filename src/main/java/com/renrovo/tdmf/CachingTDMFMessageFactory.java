/*
 * Wraps a base factory. fromUrl asks the Cache by URL first and calls the base factory only on a
 * miss, then stores the result. Logger and placeholder settings are passed through to the base
 * factory, so both layers share them.
 */
package com.renrovo.tdmf;

import com.renrovo.common.ILogger;
import com.renrovo.common.NullLogger;

import java.util.Map;

/**
 * Adds a URL cache to another factory. fromItem is not cached.
 */
public class CachingTDMFMessageFactory implements ITDMFMessageFactory {

    private ITDMFMessageFactory baseFactory;
    private Cache cache;
    private ILogger logger = NullLogger.instance;

    public CachingTDMFMessageFactory(ITDMFMessageFactory baseFactory, Cache cache) {
        this.baseFactory = baseFactory;
        this.cache = cache;
    }

    @Override
    public TDMFMessage fromItem(Item item) {
        return baseFactory.fromItem(item);
    }

    /**
     * A failed load gives null and stores nothing, so the next call tries the base factory again.
     */
    @Override
    public TDMFMessage fromUrl(String url) {
        // Cache.retrieve gives null for both a missing and an expired entry, and each is treated
        // as a miss.
        TDMFMessage message = (TDMFMessage) this.cache.retrieve(url);
        if (message == null) {
            try {
                message = baseFactory.fromUrl(url);
            } catch (Exception e) {
                logger.warning("Loading url " + url + " failed: " + e);
                message = null;
            }
            // Storing null removes any old entry for the URL, so after a failure no stale message
            // is served.
            this.cache.store(url, message);
            this.logger.debug("Cache miss for url " + url);
        }
        return message;
    }

    @Override
    public void setLogger(ILogger logger) {
        baseFactory.setLogger(logger);
        // The base factory gets the logger passed in, while this class keeps the one returned for
        // itself.
        this.logger = logger.getLogger(this);
    }

    @Override
    public void setPlaceholders(Map<String, String> placeholders) {
        baseFactory.setPlaceholders(placeholders);
    }
}
