package com.renrovo.tdmf;

import com.renrovo.common.Exceptional;
import com.renrovo.common.IContentProvider;
import com.renrovo.common.ILogger;

/**
 * Serves content from the image cache when it holds it, else from the source, storing what the
 * source gives. With no cache every request goes to the source.
 */
public class CacheSystem<T> implements IContentProvider<T> {

    private IContentProvider<T> source;
    private CacheImage cache;

    public CacheSystem(IContentProvider<T> source, CacheImage cache) {
        this.source = source;
        this.cache = cache;
    }

    @SuppressWarnings("unchecked")
    @Override
    public Exceptional<T> getContent(String resource) {
        Object cached = cache == null ? null : cache.retrieve(resource);
        if (cached != null) {
            return Exceptional.right((T) cached);
        }
        Exceptional<T> content = source.getContent(resource);
        if (cache != null && content.hasValue()) {
            cache.store(resource, content.value());
        }
        return content;
    }

    @Override
    public void setLogger(ILogger logger) {
        source.setLogger(logger);
    }
}
