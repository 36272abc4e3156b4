/*
 * Parses a JSON array into SsoExtension objects with Gson, to be registered as an extension
 * parser. Malformed JSON yields an empty list instead of an exception.
 */
package com.renrovo.tdmf;

import com.renrovo.common.IParser;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class SsoExtensionParser implements IParser<List<SsoExtension>> {

    public SsoExtensionParser() {
        mGson = new Gson();
    }

    @Override
    public List<SsoExtension> parse(final String json) {
        List<SsoExtension> result = new ArrayList<SsoExtension>();
        try {
            // The anonymous TypeToken subclass keeps the element type, so Gson builds SsoExtension
            // objects rather than generic maps.
            Type type =  new TypeToken<List<SsoExtension>>(){}.getType();
            // Gson returns null for null or empty input, so the result can still be null.
            result = mGson.fromJson(json, type);
        }
        catch(JsonSyntaxException exc){
            result = new ArrayList<SsoExtension>();
        }
        return result;
    }

    private Gson mGson;

}
