/*
 * Finds the "SmartPull" entry in a JSON array of plugin objects and maps its "configuration"
 * member into a SmartPullConfig through Gson. The first matching entry wins. Every failure path,
 * and the no-match path, returns a new default config, so the result is never null.
 */
package com.renrovo.pushengine;

import com.renrovo.common.ILogger;
import com.renrovo.common.IParser;
import com.renrovo.common.NullLogger;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class SmartPullConfigParser implements IParser<SmartPullConfig> {
	private ILogger logger = NullLogger.instance;

	public SmartPullConfigParser() {}

	public SmartPullConfigParser(ILogger logger) {
		this();
		this.logger = logger.getLogger(this);
	}

	public SmartPullConfig parse(String content) {
		logger.debug("Parsing content for SmartPullConfig");
		try {
			// A root that is not an array throws, and the catch below turns that into the default
			// config.
			JsonArray root = new JsonParser().parse(content).getAsJsonArray();
			for (JsonElement plugin : root) {
				JsonObject pluginObject = plugin.getAsJsonObject();
				// An element with no "name" member makes get return null. The resulting exception
				// ends the whole search with the default config.
				if (pluginObject.get("name").getAsString().equals("SmartPull")) {
					SmartPullConfig config = new Gson().fromJson(pluginObject.get("configuration"), SmartPullConfig.class);
					// A missing "configuration" member makes Gson return null, so the default is
					// used.
					return config != null ? config : new SmartPullConfig();
				}
			}
		} catch(Exception e) {
			logger.warning("Parse failed with error " + e);
			return new SmartPullConfig();
		}
		// This is reached only when no entry is named "SmartPull".
		logger.verbose("Parse successful");
		return new SmartPullConfig();
	}
}
