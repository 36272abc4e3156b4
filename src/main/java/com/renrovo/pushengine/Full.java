/*
 * A full snapshot of items, each with source, key and timestamp, tagged with a progressive number.
 * The list starts empty and FullParser fills it through getItems.
 */
package com.renrovo.pushengine;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

public class Full<T> {
	
	/**
	 * Set to -1 by FullParser when "p" is JSON null or parsing fails.
	 */
	private long progressive;
	private List<Item> items;
	
	public class Item{
		
		private String source;
		private String key;
		private DateTime timestamp;
		private T item;

		public Item(String source, String key, DateTime timestamp, T item) {
			this.source = source;
			this.key = key;
			this.timestamp = timestamp;
			this.item = item;
		}

		public T getItem() {
			return item;
		}
		
		public String getKey() {
			return key;
		}

		public String getSource() {
			return source;
		}

		public DateTime getTimestamp() {
			return timestamp;
		}
		
	}
	
	public Full(long progressive){
		this.progressive = progressive;
		this.items = new ArrayList<>();
	}
	
	public List<Item> getItems() {
		return items;
	}

	public long getProgressive() {
		return progressive;
	}
	
}
