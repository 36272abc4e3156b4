/*
 * Loads TDMFMessages from URLs. fromItem fills placeholders into the item's Url and passes the
 * result to fromUrl, which fetches the text through the content provider and parses it with a new
 * TDMFMessageParser. A null URL, a null fetch result or a result without a value each yield
 * TDMFMessage.empty.
 */
package com.renrovo.tdmf;

import com.renrovo.common.Exceptional;
import com.renrovo.common.IContentProvider;
import com.renrovo.common.ILogger;
import com.renrovo.common.NullLogger;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class TDMFMessageFactory implements ITDMFMessageFactory {
    private IContentProvider<String> mContentProvider;
    ITDMFExtensionProvider mExtensionProvider;
    private Map<String, String> placeholders;
    private ILogger logger;

    public TDMFMessageFactory(IContentProvider<String> contentProvider, ITDMFExtensionProvider extensionProvider) {
        logger = NullLogger.instance;

        mContentProvider = contentProvider;
        mExtensionProvider = extensionProvider;

        placeholders = new HashMap<String, String>();
    }

    /**
     * Replaces each "{key}" in the Url with its value: with placeholders {lang=en},
     * "/{lang}/menu.json" becomes "/en/menu.json". Braces whose key has no entry stay in the URL.
     */
    private String resolveUrl(Item item) {
        String url = item.Url;

        Set<String> adKeys = placeholders.keySet();
        for (String key: adKeys) {
            String placeholder = "{" + key + "}";
            String value = placeholders.get(key);

            // literal replacement of every "{key}" occurrence
            url = url.replace(placeholder, value);
        }

        return url;
    }

    @Override
    public TDMFMessage fromItem(Item item) {
        logger.debug("Requesting message from item " + item);
        String url = resolveUrl(item);
        return fromUrl(url);
    }

    @Override
    public TDMFMessage fromUrl(String url) {
        logger.debug("Loading message from url " + url);

        if (url != null) {
            Exceptional<String> jsonContent = mContentProvider.getContent(url);

            if (jsonContent == null) {
                return TDMFMessage.empty;
            }

            if (jsonContent.hasValue()) {
                return new TDMFMessageParser(mExtensionProvider, logger).parse(jsonContent.value());
            }
        }

        return TDMFMessage.empty;
    }

    @Override
    public void setLogger(ILogger logger) {
        this.logger = logger.getLogger(this);
    }

    @Override
    public void setPlaceholders(Map<String, String> placeholders) {
        // Stores the caller's map itself, so later changes to that map affect subsequent fromItem
        // calls.
        this.placeholders = placeholders;
    }
}
