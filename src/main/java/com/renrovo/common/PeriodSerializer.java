/*
 * Converts Joda-Time Period values to and from JSON strings for Gson. Both directions use the one
 * PeriodFormatter given at construction: deserialize reads the element as a string and parses it,
 * and serialize prints the period as a string primitive.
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

import org.joda.time.Period;
import org.joda.time.format.PeriodFormatter;

public class PeriodSerializer implements JsonSerializer<Period>, JsonDeserializer<Period> {

    private PeriodFormatter formatter;

    public PeriodSerializer(final PeriodFormatter formatter) {
        this.formatter = formatter;
    }

    public Period deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {

        String input = json.getAsString();
        try {
            return Period.parse(input, formatter);
        }
        catch(IllegalArgumentException e) {
            // Text the formatter rejects becomes Period.ZERO rather than an exception, so one
            // malformed value yields an empty period instead of aborting the whole parse.
            return Period.ZERO;
        }
    }

    @Override
    public JsonElement serialize(Period period, Type type, JsonSerializationContext context) {
        // Writes the configured formatter's form, so deserialize can read it back.
        return new JsonPrimitive(period.toString(formatter));
    }
}
