package com.renrovo.tdmf;

import com.renrovo.common.ILogger;
import com.renrovo.common.NullLogger;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Keeps one object per URL for cacheTimeout seconds.
 */
public class Cache {

    private int cacheTimeout;
    private Map<String, CachedMessage> cache = new HashMap<String, CachedMessage>();
    private ILogger logger = NullLogger.instance;

    public Cache(int cacheTimeout) {
        this.cacheTimeout = cacheTimeout;
    }

    /**
     * Gives null for a missing or expired entry. Age is counted in whole seconds, so a timeout of
     * 0 never hits.
     */
    public Object retrieve(String url) {
        CachedMessage cm = this.cache.get(url);
        if (cm == null || (new Date().getTime() - cm.date.getTime()) / 1000 >= this.cacheTimeout) {
            return null;
        }
        logger.debug("Retrieve from cache : " + url);
        return cm.message;
    }

    public void setCacheTimeout(int cacheTimeout) {
        this.cacheTimeout = cacheTimeout;
    }

    public void setLogger(ILogger logger) {
        this.logger = logger.getLogger(this);
    }

    /**
     * Storing null or TDMFMessage.empty only clears the URL.
     */
    public void store(String url, Object message) {
        this.cache.remove(url);
        if (message != null && !message.equals(TDMFMessage.empty)) {
            this.cache.put(url, new CachedMessage(message, new Date()));
            this.logger.debug("Items in cache: " + this.cache.size());
        }
    }

    private static class CachedMessage {
        public final Date date;
        public final Object message;

        public CachedMessage(Object message, Date date) {
            this.message = message;
            this.date = date;
        }
    }
}
