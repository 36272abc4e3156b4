/*
 * Deserializes one Item from JSON text with Gson. The constructor builds a Gson instance with an
 * ISO date adapter for DateTime and a deserializer for Map that sends each map through
 * parseExtensions, where each key is matched to a parser from the extension provider. parse reads
 * the text through a lenient JsonReader and turns any exception into a logged warning and the
 * Item.empty result.
 */
package com.renrovo.tdmf;

import com.renrovo.common.DateTimeSerializer;
import com.renrovo.common.ILogger;
import com.renrovo.common.IParser;
import com.renrovo.common.NullLogger;
import com.renrovo.common.SelfParser;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;
import com.google.gson.stream.JsonReader;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.joda.time.DateTime;
import org.joda.time.format.ISODateTimeFormat;

public class TDMFItemParser implements IParser<Item> {
    /**
     * Shared by every instance; the Joda parser is set to withZoneUTC, so parsed DateTime values
     * come out in UTC.
     */
    private static DateTimeSerializer dateSerializer = new DateTimeSerializer(ISODateTimeFormat.dateTimeParser().withZoneUTC());

    private InputStream is;
    private JsonReader reader;
    private Gson gson;
    private ITDMFExtensionProvider provider;
    private ILogger logger;

    public TDMFItemParser(ITDMFExtensionProvider provider) {
        this(provider, NullLogger.instance);
    }

    public TDMFItemParser(ITDMFExtensionProvider provider, ILogger logger) {
        this.logger = NullLogger.instance;

        this.provider = provider;
        this.logger = logger.getLogger(this);
        gson = new GsonBuilder()
                .registerTypeAdapter(DateTime.class, dateSerializer)
                .registerTypeAdapter(Map.class, new JsonDeserializer<Map<String,Object>>() {
                    @Override
                    public Map<String,Object> deserialize(JsonElement json, Type type, JsonDeserializationContext context) throws JsonParseException {
                        return parseExtensions(json);
                    }
                })
                .create();
    }

    /**
     * Builds a key-to-value map from a JSON object: the provider supplies a parser for each key
     * and the value is re-serialized to JSON text for it, so {"k":[1,2]} becomes k ->
     * parser.parse("[1,2]"). A JSON null map yields null, not an empty map.
     */
    private Map<String,Object> parseExtensions(JsonElement json) {
        if (json.isJsonNull()) {
            return null;
        }

        JsonObject jsonObj = json.getAsJsonObject();
        Map<String, Object> extensions = new HashMap<String, Object>();

        for (Map.Entry<String, JsonElement> i: jsonObj.entrySet()) {
            String key = i.getKey();
            JsonElement value = i.getValue();

            IParser parser = provider.find(key);
            if (parser == null) {
                logger.warning("TDMFItemParser No parser found for key " + key + " returning raw data instead.");
                // Keys without a parser fall back to SelfParser.instance rather than being
                // dropped, so each key of the object ends up in the result.
                parser = SelfParser.instance;
            }

            // An explicit JSON null is kept as a null entry, so the key is still present in the
            // map.
            if (value.isJsonNull()) {
                extensions.put(key, null);
            } else if (value.isJsonArray()) {
                logger.debug("TDMFItemParser Parsing key " + key + " for array of objects.");
                extensions.put(key, parser.parse(value.getAsJsonArray().toString()));
            } else {
                logger.debug("TDMFItemParser Parsing key " + key + " for object.");
                extensions.put(key, parser.parse(value.getAsJsonObject().toString()));
            }
        }

        return extensions;
    }

    @Override
    public Item parse(String content) {
        logger.debug("TDMFItemParser Parse content for TDMF Item");
        Item lItem = Item.empty;
        try {
            is = new ByteArrayInputStream(content.getBytes());
            reader = new JsonReader(new InputStreamReader(is, "UTF-8"));
            reader.setLenient(true);

            lItem = gson.fromJson(reader, Item.class);

            reader.close();
            is.close();
        } catch (JsonSyntaxException ex) {
            logger.warning("TDMFItemParser Parse failed with error " + ex);
        } catch (UnsupportedEncodingException ex) {
            logger.warning("TDMFItemParser Parse failed with error " + ex);
        } catch (IOException ex) {
            logger.warning("TDMFItemParser Parse failed with error " + ex);
        } catch (Exception ex) {
            logger.warning("TDMFItemParser Parse failed with error " + ex);
        }

        // A null from Gson is reported the same way as Item.empty but returned as null rather than
        // replaced.
        if (lItem == null || lItem == Item.empty) {
            logger.warning("TDMFItemParser Parse successful, but empty item received");
        } else {
            logger.debug("TDMFItemParser Parse successful");
        }

        return lItem;
    }

    public void setLogger(ILogger logger) {
        this.logger = logger.getLogger(this);
    }
}
