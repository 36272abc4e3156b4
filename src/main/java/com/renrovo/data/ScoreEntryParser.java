/*
 * Parses JSON text into a ScoreEntry for a push collection, converting Joda DateTime and Period
 * fields through custom serializers. An injector fills the logger and then calls created, which
 * builds the Gson instance, so that step must happen before parse. Syntax errors yield
 * ScoreEntry.Invalid, while a null result or a missing or empty Id yields ScoreEntry.Empty.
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

public class ScoreEntryParser implements IPushCollectionParser {

    private Gson gson;
    /**
     * Injected after construction; the null logger covers use before injection.
     */
    @IInjector.Inject
    private ILogger logger = NullLogger.instance;

    /**
     * Period text in hours:minutes:seconds form with optional milliseconds, e.g. "1:05:30".
     */
    private static PeriodSerializer periodSerializer = new PeriodSerializer(new PeriodFormatterBuilder().appendHours().appendLiteral(":").appendMinutes().appendLiteral(":").appendSecondsWithOptionalMillis().toFormatter());
    /**
     * ISO date-time parser fixed to UTC, so parsed DateTime values carry the UTC zone.
     */
    private static DateTimeSerializer dateSerializer = new DateTimeSerializer(ISODateTimeFormat.dateTimeParser().withZoneUTC());

    /**
     * Runs once injection completes; until then gson is null and parse cannot work.
     */
    @IInjector.InjectCompleted
    protected void created() {
        gson = new GsonBuilder().registerTypeAdapter(DateTime.class, dateSerializer).registerTypeAdapter(Period.class, periodSerializer).create();
    }

    @Override
    public Class<ScoreEntry> getContentClass() {
        return ScoreEntry.class;
    }

    @Override
    public ScoreEntry parse(String content) {
        logger.debug("Parse content for ScoreEntry");
        ScoreEntry entry = ScoreEntry.Empty;

        try {
            entry = gson.fromJson(content, ScoreEntry.class);
        } catch (JsonSyntaxException e) {
            logger.warning("Parse failed with error " + e);
            // Malformed JSON maps to Invalid, which equals only other Invalid entries.
            return ScoreEntry.Invalid;
        }

        // Gson yields null for empty input, and an entry without an Id is treated as carrying no
        // content, e.g. "{}" returns Empty.
        if (entry==null || entry.Id==null || entry.Id.equals("")) {
            logger.warning("Parse successful, but empty entry received");
            return ScoreEntry.Empty;
        }

        logger.debug("Parse successful");
        return entry;
    }
}
