/*
 * Deserializes a Video from JSON, registering an ISO, UTC date serializer when built with a
 * logger, and returns the shared Video.empty rather than null when parsing fails or yields
 * nothing.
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

public class VideoParser implements IParser<Video> {

    private static DateTimeSerializer dateSerializer = new DateTimeSerializer(ISODateTimeFormat.dateTimeParser().withZoneUTC());

	private Gson gson;
	private ILogger logger = NullLogger.instance;
	
	/**
	 * No DateTime adapter is registered here, so StartTime and EndTime do not go through the ISO
	 * serializer.
	 */
	public VideoParser() {
		this.gson = new Gson();
	}

    public VideoParser(ILogger logger) {
		this.gson = new GsonBuilder()
                .registerTypeAdapter(DateTime.class, dateSerializer)
                .create();

		this.logger = logger.getLogger(this);
	}	

	@Override
	public Video parse(final String content) {
		logger.debug("VideoParser Parse Video content = " + content);
		
		Video video = Video.empty;
		
		try {
			video = gson.fromJson(content, Video.class);
			// Null comes back for null or empty content; the early return keeps the debug toString
			// below from failing.
			if (video == null) {
				return Video.empty;
			}
		} catch (JsonSyntaxException e) {
			logger.warning("VideoParser Parse Video failed with error " + e);
		    return Video.empty;
		}

		logger.debug("VideoParser Parse Video successful, result = " + video.toString());
		
		return video;
	}
	
	
}
