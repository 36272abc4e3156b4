/*
 * Converts Joda DateTime values to and from JSON for Gson. Reading tries the given formatter
 * first, and writing uses DateTime.toString.
 */
package com.renrovo.diva.common;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.util.Date;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormatter;

public class DateTimeSerializer implements JsonSerializer<DateTime>, JsonDeserializer<DateTime>{

	private DateTimeFormatter formatter;
	
	public DateTimeSerializer(DateTimeFormatter formatter) {
		this.formatter = formatter;
	}
	
	
	@Override
	public DateTime deserialize(JsonElement json, Type type, JsonDeserializationContext context) throws JsonParseException {
		try{
		// An unparseable string makes Joda throw IllegalArgumentException, which drops into the
		// fallback below.
		return DateTime.parse(json.getAsString(), this.formatter);
		}
		catch(java.lang.IllegalArgumentException e){
		    // The fallback lets Gson's own Date handling read the value, then wraps the resulting
		    // Date as a DateTime in the default time zone.
		    Date date = context.deserialize(json, Date.class);
		    return new DateTime(date);
		}
	}
	
	@Override
	public JsonElement serialize(DateTime src, Type type, JsonSerializationContext context) {
		// Writes the ISO 8601 text from DateTime.toString, not the configured formatter's pattern,
		// so reading it back depends on the formatter or the fallback accepting that form.
		return new JsonPrimitive(src.toString());
	}
}
