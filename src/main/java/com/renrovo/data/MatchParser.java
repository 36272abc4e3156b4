/*
 * Turns JSON text into a Match with Gson and logs each outcome. It returns Match.empty, never
 * null, when parsing fails or yields nothing.
 */
package com.renrovo.data;

import com.renrovo.diva.common.ILogger;
import com.renrovo.diva.common.IParser;
import com.renrovo.diva.common.NullLogger;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

public class MatchParser implements IParser<Match> {

    private Gson gson;
    /**
     * Stays the null logger unless a logger is passed to the constructor.
     */
    private ILogger logger = NullLogger.instance;

    public MatchParser() {
        gson = new Gson();
    }

    public MatchParser(ILogger logger) {
        gson = new Gson();
        // Asks the given logger for a logger scoped to this parser.
        this.logger = logger.getLogger(this);
    }


    @Override
    public Match parse(String content) {
        logger.debug("Parse match content");
        Match match = Match.empty;

        try {
             match = gson.fromJson(content, Match.class);
             // Gson returns null for null or empty input, so fall back to the shared empty Match.
             if (match == null) {
                 match = Match.empty;
             }
        }
        catch (JsonSyntaxException e) {
            // Only JsonSyntaxException is caught; match is still Match.empty here because the
            // assignment did not complete.
            logger.warning("Parse failed with error "+e);
            return match;
        }
        logger.debug("Parse successful");
        return match;
    }
}
