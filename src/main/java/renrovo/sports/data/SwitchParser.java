/*
 * Deserializes a Switch from JSON and never returns null: malformed text and a null Gson result
 * both come back as the shared Switch.empty.
 */
package renrovo.sports.data;

import com.renrovo.common.ILogger;
import com.renrovo.common.IParser;
import com.renrovo.common.NullLogger;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

public class SwitchParser implements IParser<Switch> {

	private Gson gson;
	private ILogger logger = NullLogger.instance;
	
	public SwitchParser() {
		this.gson = new Gson();
	}
	
	public SwitchParser(ILogger logger) {
		// GsonBuilder().create() with no options matches new Gson(), so both constructors parse
		// the same way.
		this.gson = new GsonBuilder().create();
		this.logger = logger.getLogger(this);
	}	

	@Override
	public Switch parse(final String content) {
		logger.debug("SwitchParser Parse Switch content = " + content);
		
		Switch switchState = Switch.empty;
		
		try {
			switchState = gson.fromJson(content, Switch.class);
		} catch (JsonSyntaxException e) {
			logger.warning("SwitchParser Parse Switch failed with error " + e);
		    return Switch.empty;
		}

		// Gson returns null for null or empty content; this maps that to the empty switch.
		if (switchState == null) {
			switchState = Switch.empty;
		}

		logger.debug("SwitchParser Parse Switch successful, result = " + switchState.toString());
		
		return switchState;
	}
	
	
}
