/*
 * Parses a TDMFMessage from JSON by streaming through the top-level object with a lenient
 * JsonReader. The names ID, Version, BuildDate and Sections are matched regardless of case: ID and
 * Version are read as strings, BuildDate through the ISO date adapter, and each element of
 * Sections is handed to Gson as a Section, whose Map-typed values pass through parseExtensions.
 * Other names are skipped, and any exception yields TDMFMessage.empty.
 */
package com.renrovo.tdmf;

import android.util.Log;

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
import com.google.gson.stream.JsonReader;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.joda.time.DateTime;
import org.joda.time.format.ISODateTimeFormat;

public class TDMFMessageParser implements IParser<TDMFMessage> {
    /**
     * Shared by every instance; parses ISO dates into DateTime values in UTC.
     */
    private static DateTimeSerializer dateSerializer = new DateTimeSerializer(ISODateTimeFormat.dateTimeParser().withZoneUTC());

    private static final String ID = "ID";
    private static final String VERSION = "Version";
    private static final String BUILDDATE = "BuildDate";
    private static final String SECTIONS = "Sections";

    private InputStream is;
    private JsonReader reader;
    /**
     * Collects the sections of the current parse and is recreated at the start of each call.
     */
    private ArrayList<Section> sections;
    private Gson gson;
    private ITDMFExtensionProvider provider;
    private ILogger logger;

    /**
     * When true, parse logs the thread name and the whole input before parsing.
     */
    private boolean debug = false;

    public TDMFMessageParser(ITDMFExtensionProvider provider) {
        this(provider, NullLogger.instance);
    }

    public TDMFMessageParser(ITDMFExtensionProvider provider, ILogger logger) {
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
     * Handles extensions key by key: the JSON text of each value goes to the parser the provider
     * finds for its key, with SelfParser.instance as the fallback, and JSON nulls stay as null
     * entries. A string or number value makes getAsJsonObject throw, which ends the whole parse
     * with TDMFMessage.empty.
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
                logger.warning("TDMFMessageParser No parser found for key " + key + " returning raw data instead.");
                parser = SelfParser.instance;
            }

            if (value.isJsonNull()) {
                extensions.put(key, null);
            } else if (value.isJsonArray()) {
                logger.debug("TDMFMessageParser Parsing key " + key + " for array of objects.");
                extensions.put(key, parser.parse(value.getAsJsonArray().toString()));
            } else {
                logger.debug("TDMFMessageParser Parsing key " + key + " for object.");
                extensions.put(key, parser.parse(value.getAsJsonObject().toString()));
            }
        }

        return extensions;
    }

    @Override
    public TDMFMessage parse(String content) {
        logger.debug("TDMFMessageParser Parse content for TDMFMessage");
        TDMFMessage lMessage = TDMFMessage.empty;

        try {
            if (debug) {
                logger.debug("Thread: " + Thread.currentThread().getName());
                // Logs the input in 1024-character chunks. For 2500 characters, the loop logs
                // offsets 0 and 1024 and the final line logs from 2048 to the end, so only the
                // last chunk is shorter.
                int offset = 0;
                while ((offset + 1024) <= content.length()) {
                    logger.debug("content: " + offset + " - " + content.substring(offset, offset + 1024));
                    offset += 1024;
                }
                logger.debug("content: " + offset + " - " + content.substring(offset));
            }
            is = new ByteArrayInputStream(content.getBytes("UTF-8"));
            reader = new JsonReader(new InputStreamReader(is, "UTF-8"));
            reader.setLenient(true);
            // Fields missing from the JSON keep this instance's defaults, such as Version "1.0.0"
            // and a BuildDate of now.
            TDMFMessage lMessage2 = new TDMFMessage();
            // Input whose top level is not an object throws here and is returned as the empty
            // message.
            reader.beginObject();
            sections = new ArrayList<Section>();
            while (reader.hasNext()) {
                String name = reader.nextName();
                if (name.equalsIgnoreCase(ID)) {
                    lMessage2.ID = reader.nextString();
                } else if (name.equalsIgnoreCase(VERSION)) {
                    lMessage2.Version = reader.nextString();
                } else if (name.equalsIgnoreCase(BUILDDATE)) {
                    lMessage2.BuildDate = gson.fromJson(reader, DateTime.class);
                } else if (name.equalsIgnoreCase(SECTIONS)) {
                    // read array
                    int iSection = 0;
                    reader.beginArray();
                    while (reader.hasNext()) {
                        iSection++;
                        logger.debug("iSection: " + iSection);
                        Section section = null;
                        section = gson.fromJson(reader, Section.class);
                        logger.info("TDMFMessageParser parsing section = " + section.toString());
                        // add item to sections
                        sections.add(section);
                    }
                    reader.endArray();
                } else {
                    // An unknown name has its whole value skipped, including nested objects and
                    // arrays, so the reader stays positioned at the next name.
                    reader.skipValue();
                }
            }
            reader.endObject();
            reader.close();
            // Replaces the default empty array; without a Sections name the message has zero
            // sections.
            lMessage2.Sections = new Section[sections.size()];
            lMessage2.Sections = sections.toArray(lMessage2.Sections);

            is.close();
            lMessage = lMessage2;
        } catch (Exception ex) {
            logger.warning("TDMFMessageParser Parse failed with error " + ex + " - toString: " + ex.getClass().toString());
            Log.e("JSON", ex.getMessage(), ex);
            return TDMFMessage.empty;
        }

        // A message with no ID in the JSON keeps the constructor's empty string and passes this
        // check.
        if (lMessage == null || lMessage.ID == null) {
            logger.warning("TDMFMessageParser Parse successful, but empty entry received");
            return TDMFMessage.empty;
        } else {
            logger.debug("TDMFMessageParser Parse successful");
            return lMessage;
        }
    }

    public void setLogger(ILogger logger) {
        this.logger = logger.getLogger(this);
    }


}
