/*
 * Parses a JSON array into CompetitorOlyItem objects with Gson. It logs the raw content before
 * parsing and logs success or failure after it.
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

public class CompetitorOlyParser implements IParser<CompetitorOlyItem[]>  {

    private Gson gson;
    /**
     * Reads ISO-8601 date-times in UTC; only the logger constructor registers it for DateTime
     * fields.
     */
    private static DateTimeSerializer dateSerializer = new DateTimeSerializer(
            ISODateTimeFormat.dateTimeParser().withZoneUTC());

    private ILogger logger = NullLogger.instance;

    /**
     * Uses plain Gson with no DateTime adapter and logs to NullLogger.
     */
    public CompetitorOlyParser() {
        this.gson = new Gson();
    }

    public CompetitorOlyParser(final ILogger logger) {

        this.gson = new Gson();
        this.gson = new GsonBuilder()
                .registerTypeAdapter(DateTime.class, dateSerializer).create();

        // The parser keeps the logger returned by getLogger for this parser, not the one passed
        // in.
        this.logger = logger.getLogger(this);
    }

    @Override
    public CompetitorOlyItem[] parse(String content) {

        logger.debug(new StringBuilder("Parse match content = ").append(content).toString());

        CompetitorOlyItem[] result = null;

        try {
            // Only JsonSyntaxException is caught and turned into null; any other runtime exception
            // reaches the caller.
            result = gson.fromJson(content, CompetitorOlyItem[].class);
        } catch (JsonSyntaxException e) {
            logger.warning(new StringBuilder("Parse match failed with error ").append(e).toString());
            return null;
        }

        logger.debug("Parse match successful");

        return result;
    }
}
