/*
 * Parses the advertising JSON with Gson into a list and never returns null.
 */
package com.renrovo.tdmf;

import com.renrovo.common.IParser;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * Reads the "Advertising" extension, an array of AdvertisingExtension. Malformed JSON gives an
 * empty list.
 */
public class AdvertisingParser implements IParser<ArrayList<AdvertisingExtension>> {

    private Gson mGson = new Gson();

    @Override
    public ArrayList<AdvertisingExtension> parse(String json) {
        try {
            // The anonymous TypeToken subclass keeps the generic element type, which a plain class
            // literal would lose to erasure.
            Type collectionType = new TypeToken<ArrayList<AdvertisingExtension>>(){}.getType();
            ArrayList<AdvertisingExtension> result = mGson.fromJson(json, collectionType);
            // Gson gives null for empty input, e.g. parse(""), so that case also becomes a new
            // empty list.
            return result != null ? result : new ArrayList<AdvertisingExtension>();
        } catch(JsonSyntaxException ignored) {
            return new ArrayList<AdvertisingExtension>();
        }
    }
}
