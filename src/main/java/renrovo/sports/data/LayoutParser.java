/*
 * Turns JSON text into a Layout with Gson, logging a warning and falling back to the shared
 * Layout.empty when the text is malformed.
 */
package renrovo.sports.data;

import com.renrovo.common.ILogger;
import com.renrovo.common.IParser;
import com.renrovo.common.NullLogger;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

public class LayoutParser implements IParser<Layout> {

	private Gson gson;
	/**
	 * Stays NullLogger.instance unless the logger constructor replaces it.
	 */
	private ILogger logger = NullLogger.instance;
	
	public LayoutParser() {
		this.gson = new Gson();
	}
	
	public LayoutParser(ILogger logger) {
		this.gson = new Gson();
		this.logger = logger.getLogger(this);
	}	


	@Override
	public Layout parse(final String content) {
		Layout layout = Layout.empty;
		
		try {
			layout = gson.fromJson(content, Layout.class);
		} catch (JsonSyntaxException e) {
			logger.warning("Parse Layout failed with error " + e);
			layout = Layout.empty;
		}
		
		return layout;
	}
	
	
}
