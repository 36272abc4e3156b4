package com.renrovo.pushengine;

import java.util.HashMap;
import java.util.Map;

/**
 * Filled by Gson from the "configuration" object. Polling timeouts are in milliseconds, keyed by
 * collection name.
 */
public class SmartPullConfig {

	public Map<String, Long> timeouts = new HashMap<String, Long>();
}
