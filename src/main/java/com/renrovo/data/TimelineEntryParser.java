/*
 * Turns a pushed JSON string into a TimelineEntry with Gson, reading dates as ISO timestamps in
 * UTC and periods as hours:minutes:seconds. The injector must call created() after injecting the
 * logger, because parse relies on the Gson instance it builds. parse returns TimelineEntry.Invalid
 * on malformed JSON and TimelineEntry.Empty when the result is null or has no Id.
 */
package com.renrovo.data;

import com.renrovo.core.interfaces.IPushCollectionParser;
import com.renrovo.diva.common.DateTimeSerializer;
import com.renrovo.diva.common.ILogger;
import com.renrovo.diva.common.NullLogger;
import com.renrovo.diva.common.PeriodSerializer;
import com.renrovo.diva.ioc.IInjector;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

import org.joda.time.DateTime;
import org.joda.time.Period;
import org.joda.time.format.ISODateTimeFormat;
import org.joda.time.format.PeriodFormatterBuilder;

public class TimelineEntryParser implements IPushCollectionParser {
	private static DateTimeSerializer dateSerializer
		= new DateTimeSerializer(ISODateTimeFormat.dateTimeParser().withZoneUTC());
	
	// Periods are serialized as hours:minutes:seconds[.millis]
	private static PeriodSerializer periodSerializer
		= new PeriodSerializer(new PeriodFormatterBuilder()
			.appendHours()
			.appendLiteral(":")
			.appendMinutes()
			.appendLiteral(":")
			.appendSecondsWithOptionalMillis()
			.toFormatter());
			
    /**
     * Null until created() runs, so calling parse before injection completes throws a
     * NullPointerException.
     */
    private Gson gson;
    
    @IInjector.Inject 
    private ILogger logger = NullLogger.instance;
    
	@IInjector.InjectCompleted
    protected void created() {
        GsonBuilder builder = new GsonBuilder();

        // Adapters must be registered before create(), and every parser instance shares the same
        // static serializers.
        builder.registerTypeAdapter(DateTime.class, dateSerializer);
        builder.registerTypeAdapter(Period.class, periodSerializer);  
                
        gson = builder.create();
    }
    
	@Override
	public Class<TimelineEntry> getContentClass(){
		return TimelineEntry.class;
	}


	@Override
	public TimelineEntry parse(String content) {
		logger.debug("Parse content for TimelineEntry");
		TimelineEntry timeLineEntry = TimelineEntry.Empty;
		
		try {
			// Gson yields null for empty input, and the Id check below turns that into Empty.
			timeLineEntry = gson.fromJson(content, TimelineEntry.class);
		} catch (JsonSyntaxException ex) {
			logger.warning("Parse failed with error " + ex);
			return TimelineEntry.Invalid;
		}
		
		// An entry without an Id is treated as empty
		if(timeLineEntry==null||timeLineEntry.Id==null||timeLineEntry.Id.equals("")){
				logger.warning("Parse successful, but empty entry received");
				return TimelineEntry.Empty;
			}
		else{
			return timeLineEntry;
		}
	}
}
