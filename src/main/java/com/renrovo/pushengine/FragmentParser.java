/*
 * Turns a JSON array of objects into a Fragment, one event per element. Item payloads go to the
 * item parser as their JSON text. Any exception yields an empty fragment, so a failed parse looks
 * like an empty array except in the log.
 */
package com.renrovo.pushengine;

import com.renrovo.common.ILogger;
import com.renrovo.common.IParser;
import com.renrovo.common.NullLogger;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.ISODateTimeFormat;

public class FragmentParser<T> implements IParser<Fragment<T>> {
	private IParser<T> itemsParser;
	private ILogger logger = NullLogger.instance;
	/**
	 * Timestamps are read as ISO 8601 and the parsed times are in UTC.
	 */
	private static final DateTimeFormatter dateFormat = ISODateTimeFormat.dateTimeParser().withZoneUTC();

	public FragmentParser(IParser<T> itemsParser) {
		this.itemsParser = itemsParser;
	}

	public FragmentParser(IParser<T> itemsParser, ILogger logger) {
		this(itemsParser);
		this.logger = logger.getLogger(this);
	}

	@Override
	public Fragment<T> parse(String content) {
		try {
			logger.verbose("Parsing content for fragment");
			JsonParser parser = new JsonParser();
			JsonArray array = parser.parse(content).getAsJsonArray();
			Fragment<T> fragment = new Fragment<T>();
			for (JsonElement jsonElement : array) {
				JsonObject jsonObject = jsonElement.getAsJsonObject();
				// Keys e, s, k, t, i and o must all be present. A missing key makes get return
				// null, the isJsonNull call then throws, and the whole parse falls to the catch. A
				// JSON null instead gives a default: type -1, empty string, epoch timestamp or
				// null item.
				fragment.getEvents().add(fragment.new Event(
						jsonObject.get("e").isJsonNull() ? -1 : jsonObject.get("e").getAsInt(), // event type
						jsonObject.get("s").isJsonNull() ? "" : jsonObject.get("s").getAsString(), // source
						jsonObject.get("k").isJsonNull() ? "" : jsonObject.get("k").getAsString(), // key
						jsonObject.get("t").isJsonNull() ? new DateTime(0L) : DateTime.parse(jsonObject.get("t").getAsString(), dateFormat), // timestamp
						jsonObject.get("i").isJsonNull() ? null : itemsParser.parse(jsonObject.get("i").toString()),
						jsonObject.get("o").isJsonNull() ? null : itemsParser.parse(jsonObject.get("o").toString())));
			}
			logger.verbose("Parse successful");
			return fragment;
		} catch (Exception e) {
			logger.warning("Parse failed with error " + e);
			// On failure no partial fragment is returned, even if some events were parsed before
			// the error.
			return new Fragment<T>();
		}
	}
}
