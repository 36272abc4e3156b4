/*
 * Converts Joda DateTime values to and from JSON strings for Gson, parsing with a supplied
 * formatter and writing with DateTime.toString.
 */
package com.renrovo.common;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormatter;

/**
 * Gson adapter for Joda DateTime: reads with the given formatter, writes ISO 8601.
 */
public class DateTimeSerializer implements JsonSerializer<DateTime>, JsonDeserializer<DateTime> {

    private DateTimeFormatter formatter;

    public DateTimeSerializer(final DateTimeFormatter formatter) {
        this.formatter = formatter;
    }

    public DateTime deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {
        try {
            return DateTime.parse(json.getAsString(), formatter);
        }
        catch(IllegalArgumentException e) {
            // Wrapping the parse failure as a JsonParseException lets Gson report it as bad JSON
            // rather than as an unrelated runtime error.
            throw new JsonParseException(e);
        }
    }

    @Override
    public JsonElement serialize(DateTime dateTime, Type type, JsonSerializationContext context) {
        // toString writes ISO 8601 with an offset, so values written here read back only if the
        // formatter accepts that form.
        return new JsonPrimitive(dateTime.toString());
    }
}
