/*
 * Deserializes a Result from JSON with Gson, logging the raw content and whether parsing
 * succeeded.
 */
package renrovo.sports.data;

import com.renrovo.common.ILogger;
import com.renrovo.common.IParser;
import com.renrovo.common.NullLogger;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

public class ResultParser implements IParser<Result> {

    private Gson gson;
    /**
     * Replaced by the derived logger only in the logger constructor.
     */
    private ILogger logger = NullLogger.instance;

    public ResultParser() {
        this.gson = new Gson();
    }

    public ResultParser(ILogger logger) {
        this.gson = new Gson();
        this.logger = logger.getLogger(this);
    }

    @Override
    public Result parse(final String content) {
        this.logger.debug("Parse match content = " + content);

        // Returns null on malformed JSON and also when Gson maps null or empty content to null, so
        // callers must test the result before use.
        Result result = null;
        try {
            result = gson.fromJson(content, Result.class);
        } catch (final JsonSyntaxException e) {
            logger.warning("Parse match failed with error " + e);
            return null;
        }

        logger.debug("Parse match successful");

        return result;
    }

}
