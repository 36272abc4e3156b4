/*
 * Deserializes a TimeDuration from JSON and falls back to the shared TimeDuration.empty on
 * malformed or null input, so it never returns null.
 */
package renrovo.sports.data;

import com.renrovo.common.DateTimeSerializer;
import com.renrovo.common.ILogger;
import com.renrovo.common.IParser;
import com.renrovo.common.NullLogger;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

import org.joda.time.DateTime;
import org.joda.time.format.ISODateTimeFormat;

public class TimeDurationParser implements IParser<TimeDuration> {

    /**
     * One serializer shared by all instances, built on Joda's ISO date-time parser fixed to UTC.
     */
    private static DateTimeSerializer dateSerializer = new DateTimeSerializer(ISODateTimeFormat.dateTimeParser().withZoneUTC());

    private Gson gson;
    private ILogger logger = NullLogger.instance;
	
	/**
	 * This Gson registers no DateTime adapter, so only the logger constructor reads times through
	 * the ISO serializer.
	 */
	public TimeDurationParser() {
		this.gson = new Gson();
	}
	
	public TimeDurationParser(ILogger logger) {
		this.gson = new GsonBuilder()
            .registerTypeAdapter(DateTime.class, dateSerializer)
            .create();

		this.logger = logger.getLogger(this);
	}	

	@Override
	public TimeDuration parse(final String content) {
		logger.debug("TimeDurationParser Parse TimeDuration content = " + content);
		
		TimeDuration timeDuration = TimeDuration.empty;
		
		try {
			timeDuration = gson.fromJson(content, TimeDuration.class);
		} catch (JsonSyntaxException e) {
			logger.warning("TimeDurationParser Parse TimeDuration failed with error " + e);
		    return TimeDuration.empty;
		}

		// Gson yields null for null or empty content; returning here also keeps the toString call
		// below from failing.
		if (timeDuration == null) {
			return TimeDuration.empty;
		}

		logger.debug("TimeDurationParser Parse TimeDuration successful, result = " + timeDuration.toString());
		
		return timeDuration;
	}
	
	
}
