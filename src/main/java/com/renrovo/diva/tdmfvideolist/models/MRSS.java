/*
 * Holds the items read from an MRSS feed; items is final and starts as an empty list that parsers
 * append to.
 */
package com.renrovo.diva.tdmfvideolist.models;

import java.util.ArrayList;
import java.util.List;

public class MRSS {
	
	/**
	 * Constructor values replace the "" defaults, so passing null leaves a field null.
	 */
	public static class Item {	
		public String title = "";		
		public String url = "";
		public String videoThumbnail = "";
		public String label = "";
		
		public Item (String title, String url, String videoThumbnail, String label) {
			this.title = title;
			this.url = url;
			this.videoThumbnail = videoThumbnail;
			this.label = label;
		}
	}	
	
	public static final String empty_string = "";
	public static final MRSS empty = new MRSS();
	
	public final List<Item> items;
	
	public MRSS() {
		this.items = new ArrayList<Item>();
	}
}
