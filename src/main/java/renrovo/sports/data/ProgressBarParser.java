/*
 * Deserializes a ProgressBar from JSON with Gson, logging the raw content and the outcome.
 */
package renrovo.sports.data;

import com.renrovo.common.ILogger;
import com.renrovo.common.IParser;
import com.renrovo.common.NullLogger;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

public class ProgressBarParser implements IParser<ProgressBar> {

	private Gson gson;
	private ILogger logger = NullLogger.instance;
	
	public ProgressBarParser() {
		this.gson = new Gson();
	}
	
	public ProgressBarParser(ILogger logger) {
		this.gson = new Gson();
		this.logger = logger.getLogger(this);
	}

	@Override
	public ProgressBar parse(final String content) {
		this.logger.debug("Parse match content = " + content);
	    
	    // Unlike the fallback-object parsers, this returns null both on malformed JSON and when
	    // Gson yields null for null or empty content, so callers must check.
	    ProgressBar result = null;
	    try
	    {
            result = gson.fromJson(content, ProgressBar.class);
	    }
	    catch (final JsonSyntaxException e)
	    {
	    	logger.warning("Parse match failed with error " + e);
	        return null;
	    }
	    
	    logger.debug("Parse match successful");
	    
	    return result;
	}
	
}
