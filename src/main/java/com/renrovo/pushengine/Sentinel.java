package com.renrovo.pushengine;

// Field names are the keys Gson reads from the sentinel JSON
public class Sentinel {
	/**
	 * This is progressive 0 and active, so consumers that check isActive keep going on it.
	 */
	public static Sentinel Invalid = new Sentinel(0, "", true);
	private long 	p = -1;
	private String 	g = "";
	/**
	 * s is 1 when active. Any other value reads as inactive.
	 */
	private int  	s = 1;

	public Sentinel() {
	}
	
	public Sentinel(long progressive, String guid, boolean active) {
		this.p = progressive;
		this.g = guid;
		this.s = active ? 1 : 0; 
	}
	
	public String getGuid() {
		return g;
	}

	public long getProgressive() {
		return p;
	}

	public boolean isActive() {
		return this.s == 1;
	}
}
