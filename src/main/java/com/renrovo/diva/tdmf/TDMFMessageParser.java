/*
 * Turns JSON text into a TDMFMessage with Gson. Every Map-typed field goes through
 * parseExtensions, which hands each key's value to the parser the extension provider registers for
 * that key. DateTime fields are read as ISO timestamps in UTC. parse returns TDMFMessage.empty
 * when the JSON is malformed or the message lacks a non-empty ID, so callers never receive a
 * half-filled message.
 */
package com.renrovo.diva.tdmf;

import com.renrovo.diva.common.DateTimeSerializer;
import com.renrovo.diva.common.ILogger;
import com.renrovo.diva.common.IParser;
import com.renrovo.diva.common.NullLogger;
import com.renrovo.diva.common.SelfParser;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;

import org.joda.time.DateTime;
import org.joda.time.format.ISODateTimeFormat;

public class TDMFMessageParser implements IParser<TDMFMessage> {

	public TDMFMessageParser(ITDMFExtensionProvider provider) {
		this.provider = provider;		
		
		// The Map adapter calls parseExtensions, which reads the provider field, so provider must
		// be assigned before Gson is built.
		this.gson = new GsonBuilder()
			.registerTypeAdapter(DateTime.class, dateSerializer)
			.registerTypeAdapter(Map.class, new JsonDeserializer<Map<String, Object>>() {
				@Override
				public Map<String, Object> deserialize(JsonElement json, Type pType,
						JsonDeserializationContext context) throws JsonParseException {
					return parseExtensions(json);
				}				
			})			
		.create();
	}

	/**
	 * Each value is serialized back to JSON text and passed to its key's parser, so extension
	 * parsers work on strings like any other IParser. Keys with no registered parser fall back to
	 * SelfParser. A JSON null map yields null, and a JSON null value keeps its key with a null
	 * entry.
	 */
	private Map<String, Object> parseExtensions(JsonElement json) {				
		if (json.isJsonNull()) 
			return null;
		
		JsonObject obj = json.getAsJsonObject();
		Map<String, Object> result = new HashMap<String,Object>();
		
		for( Entry<String, JsonElement> item : obj.entrySet()) {
			String key = item.getKey();
			JsonElement elem = item.getValue();						
			IParser<?> parser = this.provider.find(key);
			
			if (parser == null) {
				logger.warning("No parser found for key " + key + " returning raw data instead." );
				parser = SelfParser.instance;
			}
			
			if(elem.isJsonNull()) {
				result.put(key, null);				
			} 
			else if(elem.isJsonArray()) {
				logger.debug("Parsing key " + key + " for array of objects.");
				JsonArray array = elem.getAsJsonArray();
				Object parsedObject = parser.parse(array.toString());
				result.put(key, parsedObject);				
			}
			else {
				logger.debug("Parsing key " + key + " for object.");
				JsonObject data = elem.getAsJsonObject();
				Object parsedObject = parser.parse(data.toString());
				result.put(key, parsedObject);
			}
		}		
		return result;
	}
	
	@Override
	public TDMFMessage parse(String content) {
		logger.debug("Parse content for TDMFMessage");
		TDMFMessage message = TDMFMessage.empty;
		try {			
			message = gson.fromJson(content, TDMFMessage.class);				
		}
		catch(JsonSyntaxException e) {
			logger.warning("Parse failed with error " + e);
			return TDMFMessage.empty;
		}		
		// A null result and a missing or empty ID both count as an empty entry.
		if(message != null && message.ID != null && !message.ID.equals("")) {
			logger.debug("Parse successful");
			return message;
		}
		else {
			logger.warning("Parse successful, but empty entry received");
			return TDMFMessage.empty;
		}				
	}			
	
	public void setLogger(ILogger logger) {
		this.logger = logger.getLogger(this);		
	}
	
	private Gson gson;
	private ITDMFExtensionProvider provider;
	private static DateTimeSerializer dateSerializer = new DateTimeSerializer(ISODateTimeFormat.dateTimeParser().withZoneUTC());
	private ILogger logger = NullLogger.instance;
}
