/*
 * Parses a JSON array of change records into a Fragment, passing each record's item payloads to an
 * item parser. Each record is an object with short keys: e for type, s for source, k for key, t
 * for an ISO timestamp, i for the new item and o for the old item. Any exception, including
 * malformed JSON or a missing key, is logged and yields an empty Fragment.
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

public class FragmentParser<T> implements IParser<Fragment<T>>
{
	private IParser<T> itemsParser;
	private ILogger logger = NullLogger.instance;
	/**
	 * Accepts the ISO-8601 date-time forms and yields values in UTC.
	 */
	private final static DateTimeFormatter dateFormat = ISODateTimeFormat.dateTimeParser().withZoneUTC();
	
	public FragmentParser(IParser<T> itemsParser)
	{
		this.itemsParser = itemsParser;
	}
	public FragmentParser(IParser<T> itemsParser, ILogger logger)
	{
		this(itemsParser);
		this.logger = logger.getLogger(this);
	}
	
	@Override public Fragment<T> parse(String content)
	{
		try
		{
			logger.verbose("Parsing content for fragment");
			JsonParser jp = new JsonParser();
			
			JsonArray ja = jp.parse(content).getAsJsonArray();
			Iterator<JsonElement> jiterator = ja.iterator();
			Fragment<T> fragment = new Fragment<T>();
			while (jiterator.hasNext())
			{
				JsonElement je = jiterator.next();
				
				JsonObject jobj = je.getAsJsonObject();
				
				// A null e becomes -1, null s and k become empty strings, a null t becomes epoch
				// 0, and a null i or o becomes a null item. Payloads are re-serialized with
				// toString, so the item parser receives JSON text.
				fragment.getEvents().add(fragment.new Event(
					jobj.get("e").isJsonNull() ? -1 : jobj.get("e").getAsInt(),
					jobj.get("s").isJsonNull() ? "" : jobj.get("s").getAsString(),
					jobj.get("k").isJsonNull() ? "" : jobj.get("k").getAsString(),
					jobj.get("t").isJsonNull() ? new DateTime(0) : DateTime.parse(jobj.get("t").getAsString(), dateFormat),
					jobj.get("i").isJsonNull() ? null : itemsParser.parse(jobj.get("i").toString()),
					jobj.get("o").isJsonNull() ? null : itemsParser.parse(jobj.get("o").toString())
				));
			}
			
			logger.verbose("Parse successful");
			return fragment;
		}
		catch (Exception e)
		{
			// A single bad record discards the whole fragment, because the fresh Fragment drops
			// the events already parsed.
			logger.warning("Parse failed with error " + e);
			return new Fragment<T>();
		}	
	}
}
