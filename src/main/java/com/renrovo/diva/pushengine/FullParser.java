/*
 * Parses a JSON object into a Full. "p" gives the progressive, and "c" gives an array of item
 * records with s for source, k for key, t for an ISO timestamp read into UTC, and i for a payload
 * handed as JSON text to the item parser. Null values become defaults: -1, empty strings, epoch 0
 * and a null item. Any exception is logged and returns an empty Full with progressive -1, which is
 * the same result as a snapshot with a null "p" and an empty "c".
 */
package com.renrovo.diva.pushengine;

import com.renrovo.diva.common.ILogger;
import com.renrovo.diva.common.IParser;
import com.renrovo.diva.common.NullLogger;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Iterator;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.ISODateTimeFormat;

public class FullParser<T> implements IParser<Full<T>>
{
	private IParser<T> itemsParser;
	private ILogger logger = NullLogger.instance;
	private static DateTimeFormatter dateFormat = ISODateTimeFormat.dateTimeParser().withZoneUTC();
	
	public FullParser(IParser<T> itemsParser)
	{
		this.itemsParser = itemsParser;
	}
	public FullParser(IParser<T> itemsParser, ILogger logger)
	{
		this(itemsParser);
		this.logger = logger.getLogger(this);
	}
	
	@Override public Full<T> parse(String content)
	{
		try
		{
			logger.verbose("Parsing content for Full");
			JsonParser jp = new JsonParser();
			JsonObject jobj = jp.parse(content).getAsJsonObject();
			
			Full<T> full = new Full<T>(jobj.get("p").isJsonNull() ? -1 : jobj.get("p").getAsLong());
			// A missing or null "c" throws here and sends control to the catch block.
			JsonArray ja = jobj.get("c").getAsJsonArray();
			
			Iterator<JsonElement> jiterator = ja.iterator();
			while (jiterator.hasNext())
			{
				JsonElement je = jiterator.next();
				JsonObject jinobj = je.getAsJsonObject();
				
				full.getItems().add(full.new Item(
					jinobj.get("s").isJsonNull() ? "" : jinobj.get("s").getAsString(),
					jinobj.get("k").isJsonNull() ? "" : jinobj.get("k").getAsString(),
					jinobj.get("t").isJsonNull() ? new DateTime(0) : DateTime.parse(jinobj.get("t").getAsString(), dateFormat),
					jinobj.get("i").isJsonNull() ? null : itemsParser.parse(je.getAsJsonObject().get("i").toString())
				));
			}
			logger.verbose("Parse successful");
			return full;
		}
		catch (Exception e)
		{
			logger.warning("Parse failed with error " + e);
			// A failure in any one record drops every item parsed before it.
			return new Full<T>(-1);
		}
	}
}
