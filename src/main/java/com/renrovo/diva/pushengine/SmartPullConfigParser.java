/*
 * Reads a JSON array of named entries and uses Gson to map the configuration object of the first
 * entry named SmartPull onto a SmartPullConfig. Any failure, such as non-array content or an entry
 * without a name, and the case where no entry matches both return the shared
 * SmartPullConfig.Invalid instead of throwing.
 */
package com.renrovo.diva.pushengine;

import com.renrovo.diva.common.ILogger;
import com.renrovo.diva.common.IParser;
import com.renrovo.diva.common.NullLogger;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class SmartPullConfigParser implements IParser<SmartPullConfig> {
    private ILogger logger = NullLogger.instance;

    public SmartPullConfigParser() {
    }

    public SmartPullConfigParser(ILogger logger) {
        this();
        this.logger = logger.getLogger(this);
    }
    
    @Override
    public SmartPullConfig parse(String content) {
        logger.debug("Parsing content for SmartPullConfig");

        try {
            JsonParser parser = new JsonParser();
            JsonArray array = parser.parse(content).getAsJsonArray();

            for (JsonElement element : array) {
                JsonObject current = element.getAsJsonObject();
                String name = current.get("name").getAsString();
                if (name.equals("SmartPull")) {
                    Gson gson = new Gson();
                    // Entries after the first match are never examined; if the configuration key
                    // is absent, Gson returns null here rather than Invalid.
                    return gson.fromJson(current.get("configuration"), SmartPullConfig.class);
                }
            }

            logger.error("Parse failed, no 'SmartPull' item found in array");
            return SmartPullConfig.Invalid;
        }
        catch (Exception e) {
            logger.error("Parse failed with error " + e);
            return SmartPullConfig.Invalid;
        }
    }
}
