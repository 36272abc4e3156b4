/*
 * Holds one analytics event: a type string and a mutable map of named arguments that subclass
 * constructors fill and the collector extends with shared arguments. Values are read raw, or as
 * strings where null reads as empty.
 */
package com.renrovo.analytics;

import java.util.HashMap;
import java.util.Map;

public abstract class AnalyticsEvent {
	public final String type;
	public final String type1;
	private final Map<String, Object> eventArguments;

	private String safeDumpString(Object value) {
		return value == null ? "<null>" : value.toString();
	}

	private String safeString(Object value) {
		return value == null ? "" : value.toString();
	}

	public AnalyticsEvent(String type) {
		this.type = type;
		type1 = "";
		eventArguments = new HashMap<String, Object>();
	}

	public AnalyticsEvent(String type, String type1) {
		this.type = type;
		this.type1 = type1;
		eventArguments = new HashMap<String, Object>();
	}

	public final Object get(String name) {
		return eventArguments.get(name);
	}
	
	public final String getAsString(String name) {
		return safeString(get(name));
	}	

	public final Map<String, Object> getAll() {
		// Returns the live internal map itself, so writes through it change the event.
		return eventArguments;
	}

	public final String getType() {
		return type;
	}

	public final void set(String name, Object value) {
		eventArguments.put(name, value);
	}

	public final void setAll(Map<String, Object> args) {
		eventArguments.putAll(args);
	}

	@Override
	public String toString() {
		// With one argument percentage=50 this gives "EVT type[video.milestone] {percentage =
		// 50}"; with no arguments no braces appear, and HashMap gives no fixed key order.
		StringBuilder sb = new StringBuilder();
		sb.append("EVT type[").append(type).append("]");

		boolean first = true;
		for (Map.Entry<String, Object> item : eventArguments.entrySet()) {
			if (first) {
				first = false;
				sb.append(" {");
			} else {
				sb.append(", ");
			}
			sb.append(item.getKey()).append(" = ").append(safeDumpString(item.getValue()));
		}
		if (!first) {
			sb.append("}");
		}

		return sb.toString();
	}
}
