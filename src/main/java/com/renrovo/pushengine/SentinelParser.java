/*
 * Turns sentinel JSON into a Sentinel through Gson's field mapping. On a syntax error it logs a
 * warning and returns the default Sentinel (progressive -1, empty guid, active). When Gson yields
 * null, it returns the shared Sentinel.Invalid, which SmartPullCollection recognises by identity
 * and ignores.
 */
package com.renrovo.pushengine;

import com.renrovo.common.ILogger;
import com.renrovo.common.IParser;
import com.renrovo.common.NullLogger;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

public class SentinelParser implements IParser<Sentinel> {
    private Gson gson;
    private ILogger logger = NullLogger.instance;

    public SentinelParser() {
    	this.gson = new Gson();
    }
    
    public SentinelParser(ILogger logger) {
    	this();
    	this.logger = logger.getLogger(this);
    }
    
    public Sentinel parse(String content) {
    	logger.verbose("Parsing content for Sentinel");
        Sentinel result = new Sentinel();
        try {
            result = this.gson.fromJson(content, Sentinel.class);
        } catch (JsonSyntaxException jse) {
        	this.logger.warning("Parse failed with error " + jse);
        }
        
        if (result == null) {
        	this.logger.error("parse failed, invalid content");
        	return Sentinel.Invalid;
        }
        logger.verbose("Parse successful");
        return result;
    }
}
