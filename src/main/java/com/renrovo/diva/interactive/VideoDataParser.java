/*
 * Turns a JSON string into a VideoData with Gson, reading DateTime as a UTC yyyyMMddHHmmssSSS
 * stamp and Period as hours:minutes:seconds. Malformed JSON and results without an asset ID are
 * reported through the VideoData.Invalid and VideoData.Empty sentinels.
 */
package com.renrovo.diva.interactive;

import com.renrovo.diva.common.DateTimeSerializer;
import com.renrovo.diva.common.ILogger;
import com.renrovo.diva.common.IParser;
import com.renrovo.diva.common.NullLogger;
import com.renrovo.diva.common.PeriodSerializer;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

import org.joda.time.DateTime;
import org.joda.time.Period;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.PeriodFormatterBuilder;

public class VideoDataParser implements IParser<VideoData> {

    private static final DateTimeSerializer dateSerializer = new DateTimeSerializer(
            DateTimeFormat.forPattern("yyyyMMddHHmmssSSS").withZoneUTC());

    private static final PeriodSerializer periodSerializer = new PeriodSerializer(
            new PeriodFormatterBuilder()
                    .printZeroAlways()
                    .appendHours()
                    .appendSeparator(":")
                    .appendMinutes()
                    .appendSeparator(":")
                    .appendSecondsWithOptionalMillis()
                    .toFormatter());

    private Gson gson;
    /**
     * Stays NullLogger unless the logger-taking constructor replaces it.
     */
    private ILogger logger = NullLogger.instance;
    
	public VideoDataParser() {
        gson = new GsonBuilder()
        .registerTypeAdapter(DateTime.class, dateSerializer)
        .registerTypeAdapter(Period.class, periodSerializer)
        .create();
	}
	
    public VideoDataParser(ILogger logger) {
    	// Runs the no-argument constructor first, so the Gson instance is built before the logger
    	// is replaced.
    	this();
    	this.logger = logger.getLogger(this);
    }
    
    
	@Override
	public VideoData parse(String raw) {
        VideoData result = VideoData.Empty;
        try {	
        		result = gson.fromJson(raw, VideoData.class);
        } catch (final JsonSyntaxException e) {
            logger.warning("Parse unsuccessful");
            return VideoData.Invalid;
        }
        // Gson returns null for empty input, and {} parses but leaves AssetID as the constructor's
        // empty string; both cases return Empty.
        if (result == null || result.AssetID == null || result.AssetID.toString().equals("")) {
            logger.warning("Parse successful, but result is empty");
            return VideoData.Empty;
        }
        logger.debug("Parse successful");
        return result;
	}
}
