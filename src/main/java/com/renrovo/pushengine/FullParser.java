/*
 * Turns a JSON object into a Full. Key "p" holds the progressive number and "c" holds the item
 * array. Each item payload goes to the item parser as its JSON text. Any exception yields an empty
 * Full with progressive -1.
 */
package com.renrovo.pushengine;

import com.renrovo.common.ILogger;
import com.renrovo.common.IParser;
import com.renrovo.common.NullLogger;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.ISODateTimeFormat;

public class FullParser<T> implements IParser<Full<T>>{

	private ILogger logger = NullLogger.instance;
	private IParser<T> itemsParser;
	private static DateTimeFormatter dateFormat = ISODateTimeFormat.dateTimeParser().withZoneUTC();

	public FullParser(IParser<T> itemsParser){
		this.itemsParser = itemsParser;
	}
	
	public FullParser(IParser<T> itemsParser, ILogger logger) {
		this(itemsParser);
		this.logger = logger.getLogger(this);
	}

	@Override
	public Full<T> parse(String content) {
		try {
			logger.verbose("Parsing content for Full");
			JsonParser parser = new JsonParser();
			JsonObject object = parser.parse(content).getAsJsonObject();
			// A JSON null "p" becomes -1. A missing "p" or a non-array "c" throws and ends in the
			// catch.
			Full<T> full = new Full<T>(object.get("p").isJsonNull() ? -1L : object.get("p").getAsLong());
			for (JsonElement jsonItemElement : object.get("c").getAsJsonArray()){
				JsonObject itemObject = jsonItemElement.getAsJsonObject();
				// As with fragments, keys s, k, t and i must each be present; JSON null gives an
				// empty string, epoch timestamp or null item.
				full.getItems().add(full.new Item(
						itemObject.get("s").isJsonNull() ? "" : itemObject.get("s").getAsString(), // source
						itemObject.get("k").isJsonNull() ? "" : itemObject.get("k").getAsString(), // key
						itemObject.get("t").isJsonNull() ? new DateTime(0L) : DateTime.parse(itemObject.get("t").getAsString(), dateFormat), // timestamp
						itemObject.get("i").isJsonNull() ? null : itemsParser.parse(jsonItemElement.getAsJsonObject().get("i").toString())
				));
			}
			logger.verbose("Parse successful");
			return full;
		} catch (Exception e) {
			logger.warning("Parse failed with error " + e);
			// The same -1 marks both a failed parse and a null progressive, so callers cannot tell
			// them apart by value.
			return new Full<T>(-1L);
		}
	}

}
