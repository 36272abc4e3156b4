/*
 * Parses JSON into a ScoreEntry with a Gson instance that registers a DateTimeSerializer built on
 * an ISO parser set to UTC and a PeriodSerializer built on an hours:minutes:seconds formatter.
 * parse has three outcomes: ScoreEntry.Invalid for malformed JSON, ScoreEntry.Empty when no entry
 * results or its Id is null or empty, and the parsed entry otherwise.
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

public class ScoreEntryParser implements IParser<ScoreEntry> {
    /**
     * Static, so every parser instance shares these serializers.
     */
    private static DateTimeSerializer dateSerializer = new DateTimeSerializer(ISODateTimeFormat.dateTimeParser().withZoneUTC());
    /**
     * This formatter reads text such as "01:02:03.5" as 1 hour, 2 minutes and 3.5 seconds.
     */
    private static PeriodSerializer periodSerializer = new PeriodSerializer(new PeriodFormatterBuilder().appendHours().appendLiteral(":").appendMinutes()
            .appendLiteral(":").appendSecondsWithOptionalMillis().toFormatter());
    
    private Gson gson;
    private ILogger logger = NullLogger.instance;

    
    public ScoreEntryParser() {
        gson = new GsonBuilder().registerTypeAdapter(DateTime.class, dateSerializer).registerTypeAdapter(Period.class, periodSerializer).create();
    }
    
    public ScoreEntryParser(ILogger logger) {
        // Calling this() first builds the Gson instance before the logger is replaced.
        this();
        this.logger = logger.getLogger(this);
    }

    @Override
    public ScoreEntry parse(String content) {
        logger.debug("Parse content for ScoreEntry");
        ScoreEntry entry;
        
        try {
            entry = gson.fromJson(content, ScoreEntry.class);        
        } catch (JsonSyntaxException ex) {
            logger.warning(String.format("Parse failed with error %s", ex));
            return ScoreEntry.Invalid;
        }
        
        // JSON without an Id key keeps the "" set by the ScoreEntry constructor, and an explicit
        // null sets null. Both end here, and so does empty input, for which Gson returns null.
        if (entry == null || entry.Id == null || entry.Id.equals("")) {
            logger.warning("Parse successful, but empty entry received");
            return ScoreEntry.Empty;
        }
        
        logger.debug("Parse successful");
        return entry;
    }
}
