/*
 * Lets Gson turn Joda-Time Period values into JSON strings and back. Both directions use one
 * injected PeriodFormatter, so the printed form matches what is parsed.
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

import org.joda.time.Period;
import org.joda.time.format.PeriodFormatter;

public class PeriodSerializer implements JsonSerializer<Period>, JsonDeserializer<Period> {

    /**
     * Used both to print and to parse, so it needs a printer and a parser.
     */
    private PeriodFormatter formatter;

    public PeriodSerializer(PeriodFormatter formatter) {
        this.formatter = formatter;
    }

    @Override
    public Period deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext jsonDeserializationContext) throws JsonParseException {
        try {
            // When the formatter rejects the text with IllegalArgumentException, the result is
            // Period.ZERO, so one malformed field does not fail the whole Gson read.
            return Period.parse(jsonElement.getAsString(), formatter);
        } catch (IllegalArgumentException e) {
            return Period.ZERO;
        }
    }

    /**
     * Writes the injected formatter's form, so deserialize can read it back.
     */
    @Override
    public JsonElement serialize(Period source, Type type, JsonSerializationContext jsonSerializationContext) {
        return new JsonPrimitive(source.toString(formatter));
    }
}
