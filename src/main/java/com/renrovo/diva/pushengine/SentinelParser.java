/*
 * Turns sentinel JSON text into a Sentinel with Gson and never returns null. On a syntax error the
 * warning is logged and the default Sentinel built beforehand is returned. When Gson yields null,
 * as it does for empty input, the shared Invalid instance is returned, which SmartPullCollection
 * skips by identity.
 */
package com.renrovo.diva.pushengine;

import com.renrovo.diva.common.ILogger;
import com.renrovo.diva.common.IParser;
import com.renrovo.diva.common.NullLogger;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

public class SentinelParser implements IParser<Sentinel> {
    private Gson gson;
    private ILogger logger = NullLogger.instance;

    public SentinelParser() {
        gson = new Gson();
    }

    public SentinelParser(ILogger logger) {
        this();
        this.logger = logger.getLogger(this);
    }


    @Override
    public Sentinel parse(String content) {

        logger.verbose("Parsing content for Sentinel");

        // This default is what a syntax error leaves in place, since the assignment inside the try
        // never completes.
        Sentinel sentinel = new Sentinel();

        try {
            sentinel = gson.fromJson(content, Sentinel.class);
        }
        catch (JsonSyntaxException ex) {
            logger.warning("Parse failed with error " + ex);
        }

        if (sentinel == null) {
            logger.error("parse failed, invalid content");
            sentinel = Sentinel.Invalid;
        }
        else {
            logger.verbose("Parse successful");
        }

        return sentinel;
    }
}
