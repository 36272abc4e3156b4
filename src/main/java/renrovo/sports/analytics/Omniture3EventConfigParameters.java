package renrovo.sports.analytics;

import java.util.HashMap;

/**
 * One entry of the OmnitureEvents array, filled by Gson from the event config asset.
 */
public class Omniture3EventConfigParameters {

	public String Platform = ""; // tablet, smartphone
	public String ActionName = ""; // name of action/event
	public HashMap<String, Object> Parameters; // optional parameters that will override received tracking extensions
	
}
