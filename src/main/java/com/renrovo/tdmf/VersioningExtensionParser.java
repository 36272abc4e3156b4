/*
 * Parses JSON array text into a list of VersioningExtension with Gson and falls back to an empty
 * list when the text is not valid JSON for that list shape.
 */
package com.renrovo.tdmf;

import com.renrovo.common.IParser;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class VersioningExtensionParser implements IParser<List<VersioningExtension>> {

    private final Gson mGson = new Gson();

    @Override
    public List<VersioningExtension> parse(String content) {
        // The try and the catch both overwrite this initial list, so callers get Gson's result,
        // which can be null for null input.
        List<VersioningExtension> ret = new ArrayList<VersioningExtension>();
        try {
            Type collectionType = new TypeToken<List<VersioningExtension>>() {}.getType();
            ret = mGson.fromJson(content, collectionType);
        } catch (JsonSyntaxException ignored) {
            ret = new ArrayList<VersioningExtension>();
        }

        return ret;
    }

}
