/*
 * Turns JSON array text into a list of TrackingExtension with Gson. Malformed JSON gives an empty
 * list instead of an exception, while null input makes Gson return null.
 */
package com.renrovo.tdmf;

import com.renrovo.common.IParser;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class TrackingParser implements IParser<List<TrackingExtension>> {

    /**
     * Gson instances can be reused, so one per parser serves every call.
     */
    private Gson mGson = new Gson();

    @Override
    public List<TrackingExtension> parse(String json) {
        List<TrackingExtension> ret = new ArrayList<TrackingExtension>();

        try {
            Type collectionType = new TypeToken<List<TrackingExtension>>(){}.getType();
            ret = mGson.fromJson(json, collectionType);
        } catch(JsonSyntaxException ignored) {
            ret = new ArrayList<TrackingExtension>();
        }

        return ret;
    }

}
