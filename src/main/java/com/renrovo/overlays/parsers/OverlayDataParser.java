/*
 * Turns JSON into an OverlayData object with Gson, registering a serializer that reads DateTime
 * fields with Joda's ISO date-time parser fixed to UTC. The Gson instance is built only in
 * created(), the InjectCompleted hook, so parse must not run before that. Malformed JSON yields
 * Invalid, a null result or missing Id yields Empty, and anything else is returned as parsed.
 */
package com.renrovo.overlays.parsers;

import com.renrovo.core.interfaces.IPushCollectionParser;
import com.renrovo.diva.common.DateTimeSerializer;
import com.renrovo.diva.common.ILogger;
import com.renrovo.diva.common.NullLogger;
import com.renrovo.diva.ioc.IInjector;
import com.renrovo.overlays.data.OverlayData;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

import org.joda.time.DateTime;
import org.joda.time.format.ISODateTimeFormat;

public class OverlayDataParser implements IPushCollectionParser {
	@IInjector.Inject
	private ILogger logger = NullLogger.instance;

	private Gson gson;
	
	private static DateTimeSerializer dateSerializer = new DateTimeSerializer(ISODateTimeFormat.dateTimeParser().withZoneUTC());
	
	@IInjector.InjectCompleted
	protected void created() {
		gson = new GsonBuilder().registerTypeAdapter(DateTime.class, dateSerializer).create();
	}
	
	@Override
	public Class<OverlayData> getContentClass() { return OverlayData.class; }

	@Override
	public OverlayData parse(final String json) {
		final OverlayData emptyData = OverlayData.Empty;
		
		OverlayData data;
		try {
			data = gson.fromJson(json, OverlayData.class);
		} catch (final JsonSyntaxException e) {
			logger.error("Parse failed with exception: " + e);
			return OverlayData.Invalid;
		}
		
		// An Id of "" counts as missing, so the Empty sentinel comes back instead of a partial
		// object.
		if (data == null || data.Id == null || data.Id.equals("")) {
			logger.warning("Parse successful, but empty entry received");
			return emptyData;
		}
		
		return data;
	}
}
