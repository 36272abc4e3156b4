/*
 * Turns JSON text into an Item. fromJson answers null or empty input with Item.empty and otherwise
 * hands the text to a new TDMFItemParser built from the factory's extension provider and its
 * current logger, so a logger set through setLogger applies to every later call.
 */
package com.renrovo.tdmf;

import com.renrovo.common.IContentProvider;
import com.renrovo.common.ILogger;
import com.renrovo.common.NullLogger;

public class TDMFItemFactory implements ITDMFItemFactory {
    private IContentProvider<String> mContentProvider;
    ITDMFExtensionProvider mExtensionProvider;
    private ILogger logger;

    public TDMFItemFactory(IContentProvider<String> contentProvider, ITDMFExtensionProvider extensionProvider) {
        logger = NullLogger.instance;

        mContentProvider = contentProvider;
        mExtensionProvider = extensionProvider;
    }

    @Override
    public Item fromJson(String content) {
        if (content == null || content.isEmpty()) {
            logger.warning("TDMFItemFactory fromJson EMPTY!");
            return Item.empty;
        }

        logger.debug("TDMFItemFactory fromJson = " + content);
        TDMFItemParser parser = new TDMFItemParser(mExtensionProvider, logger);
        return parser.parse(content);
    }

    @Override
    public void setLogger(ILogger logger) {
        this.logger = logger.getLogger(this);
    }
}
