/*
 * Snapshot of a whole push collection: a progressive number and an ordered list of items, each
 * with a source, key, timestamp and value. Item is an inner class, so it is created through a Full
 * instance.
 */
package com.renrovo.diva.pushengine;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

public class Full<T>
{
	/**
	 * FullParser sets this to -1 when "p" is null or the parse fails.
	 */
	private long progressive;
	
	public long getProgressive() { return progressive; }
	
	private List<Item> items;
	
	public List<Item> getItems() { return items; }
	
	public Full(long progressive)
	{
		this.progressive = progressive;
		this.items = new ArrayList<Item>();
	}
	
	public class Item
	{
		private String source;
		private String key;
		private DateTime timestamp;
		private T item;
		
		public Item(String source, String key, DateTime timestamp, T item)
		{
			this.source = source;
			this.key = key;
			this.timestamp = timestamp;
			this.item = item;
		}
		
		public T getItem() { return item; }
		public String getKey() { return key; }
		public String getSource() { return source; }
		public DateTime getTimestamp() { return timestamp; }
	}
}
