/*
 * Holds one incremental batch of change events for a push collection, kept in the order they were
 * added. Each Event carries an integer type from the constants here, a source, a key, a timestamp,
 * and new and old item values. Event is an inner class, so it is created through a Fragment
 * instance.
 */
package com.renrovo.diva.pushengine;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

public class Fragment<T>
{
	/**
	 * Numeric event types, matched against the "e" value that FragmentParser reads; the parser
	 * uses -1 when that value is null.
	 */
	public static final int RESET = 0;
	public static final int REMOVE = 1;
	public static final int ADD = 2;
	public static final int UPDATE = 3;
	
	private List<Event> events = new ArrayList<Event>();
	
	public List<Event> getEvents() { return events; }
	
	public class Event
	{
		private int eventType;
		private String source;
		private String key;
		private DateTime timestamp;
		private T oldItem;
		private T newItem;
		
		/**
		 * The argument order puts the new item before the old one.
		 */
		public Event(int e, String s, String k, DateTime t, T n, T o)
		{
			this.eventType = e;
			this.source = s;
			this.key = k;
			this.timestamp = t;
			this.newItem = n;
			this.oldItem = o;
		}
		
		public int getEventType() { return eventType; }
		public String getKey() { return key; }
		public T getNew() { return newItem; }
		public T getOld() { return oldItem; }
		public String getSource() { return source; }
		public DateTime getTimestamp() { return timestamp; }
	}
}
