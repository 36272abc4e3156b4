/*
 * Holds the change events of one fragment, each with an integer type, source, key, timestamp, new
 * item and old item. The list starts empty and getEvents returns it directly, so FragmentParser
 * fills it by adding to it. Because Event is an inner class, each one is built through a fragment
 * instance.
 */
package com.renrovo.pushengine;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

public class Fragment<T> {
	/**
	 * Event type codes. FragmentParser stores -1 when the type is JSON null, and -1 matches none
	 * of these codes.
	 */
	public static final int RESET = 0;
	public static final int REMOVE = 1;
	public static final int ADD = 2;
	public static final int UPDATE = 3;
	
	public class Event {
		private int eventType;
		private String source;
		private String key;
		private DateTime timestamp;
		private T newItem;
		private T oldItem;

		public Event(int eventType, String source, String key, DateTime timestamp, T newItem, T oldItem) {
			this.eventType = eventType;
			this.source = source;
			this.key = key;
			this.timestamp = timestamp;
			this.newItem = newItem;
			this.oldItem = oldItem;
		}

		public int getEventType() {
			return eventType;
		}

		public String getKey() {
			return key;
		}

		public T getNew() {
			return newItem;
		}
		
		public T getOld() {
			return oldItem;
		}

		public String getSource() {
			return source;
		}

		public DateTime getTimestamp() {
			return timestamp;
		}

	}

	private List<Event> events;

	public Fragment() {
		this.events = new ArrayList<>();
	}

	public List<Event> getEvents() {
		return this.events;
	}

}
