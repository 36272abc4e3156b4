/*
 * Parses JSON into a TimelineEntry using Gson with shared static serializers: an ISO parser set to
 * UTC for DateTime and an hours:minutes:seconds formatter for Period. parse returns
 * TimelineEntry.Invalid for malformed JSON, TimelineEntry.Empty when nothing was parsed or the Id
 * is null or empty, and the parsed entry otherwise.
 */
package com.renrovo.sport;

import com.renrovo.common.DateTimeSerializer;
import com.renrovo.common.ILogger;
import com.renrovo.common.IParser;
import com.renrovo.common.NullLogger;
import com.renrovo.common.PeriodSerializer;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

import org.joda.time.DateTime;
import org.joda.time.Period;
import org.joda.time.format.ISODateTimeFormat;
import org.joda.time.format.PeriodFormatterBuilder;

public class TimelineEntryParser implements IParser<TimelineEntry> {
    private static DateTimeSerializer dateSerializer = new DateTimeSerializer(ISODateTimeFormat.dateTimeParser().withZoneUTC());
    /**
     * For ClickTimeSpan, text like "00:00:10" reads as a 10-second period.
     */
    private static PeriodSerializer periodSerializer = new PeriodSerializer(new PeriodFormatterBuilder().appendHours().appendLiteral(":").appendMinutes()
            .appendLiteral(":").appendSecondsWithOptionalMillis().toFormatter());
    
    private Gson gson;
    private ILogger logger = NullLogger.instance;

    
    public TimelineEntryParser() {
        gson = new GsonBuilder().registerTypeAdapter(DateTime.class, dateSerializer).registerTypeAdapter(Period.class, periodSerializer).create();
    }
    
    public TimelineEntryParser(ILogger logger) {
        // this() runs first so gson exists before the logger is replaced.
        this();
        this.logger = logger.getLogger(this);
    }

    @Override
    public TimelineEntry parse(String content) {
        logger.debug("Parse content for TimelineEntry");
        TimelineEntry entry;
        try {
            entry = gson.fromJson(content, TimelineEntry.class);        
        } catch (JsonSyntaxException ex) {
            logger.warning(String.format("Parse failed with error %s", ex));
            return TimelineEntry.Invalid;
        }
        
        // An absent Id stays "" from the TimelineEntry constructor, so such JSON ends here, as
        // does blank input that Gson turns into null.
        if (entry == null || entry.Id == null || entry.Id.equals("")) {
            logger.warning("Parse successful, but empty entry received");
            return TimelineEntry.Empty;
        }
        
        // Unlike the Invalid and Empty paths, a successful parse is returned without a log line.
        return entry;
    }
}
