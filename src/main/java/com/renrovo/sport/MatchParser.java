/*
 * Turns a JSON string into a Match with Gson and logs the raw content and the outcome through an
 * ILogger that defaults to NullLogger.
 */
package com.renrovo.sport;

import com.renrovo.common.ILogger;
import com.renrovo.common.IParser;
import com.renrovo.common.NullLogger;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

public class MatchParser implements IParser<Match> {
    private Gson gson = new Gson();
    /**
     * The NullLogger default lets parse log without a null check when the no-argument constructor
     * is used.
     */
    private ILogger logger = NullLogger.instance;
    
    public MatchParser() {
        super();
    }
    
    public MatchParser(ILogger logger) {
        super();
        // The logger kept is the one returned by getLogger(this), not the argument itself.
        this.logger = logger.getLogger(this);
    }
    
    /**
     * Returns Match.empty instead of throwing when the JSON is malformed, and for empty or null
     * input, for which Gson returns null.
     */
    @Override
    public Match parse(String source) {
        // The whole source text goes to debug output, however large it is.
        logger.debug(String.format("Parse match content = %s", source));
        Match match;
        try {
            match = gson.fromJson(source, Match.class);
            if (match == null) {
                match = Match.empty;
            }
        } catch (JsonSyntaxException ex) {
            logger.warning(String.format("Parse match failed with error %s", ex));
            return Match.empty;
        }
        logger.debug("Parse match successful");
        
        return match;
    }
}
