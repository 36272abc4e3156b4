/*
 * Reads a MedalCount from JSON with Gson and returns the shared MedalCount.empty when the text is
 * malformed, logging through an ILogger that defaults to NullLogger.
 */
package com.renrovo.sport;

import com.renrovo.common.ILogger;
import com.renrovo.common.IParser;
import com.renrovo.common.NullLogger;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

public class MedalCountParser implements IParser<MedalCount> {
    private Gson gson = new Gson();
    private ILogger logger = NullLogger.instance;
    
    public MedalCountParser() {
        super();
    }
    
    public MedalCountParser(ILogger logger) {
        super();
        this.logger = logger.getLogger(this);
    }
    
    @Override
    public MedalCount parse(String source) {
        logger.debug("Parse medalCount content");
        MedalCount medalCount;
        try {
            // Gson runs the no-argument constructor, so keys missing from the JSON keep the ""
            // defaults of MedalCount.
            medalCount = gson.fromJson(source, MedalCount.class);
        } catch (JsonSyntaxException ex) {
            logger.warning(String.format("Parse MedalCount failed with error %s", ex));
            return MedalCount.empty;
        }
        logger.debug("Parse MedalCount successful");
        
        return medalCount;
    }
}
