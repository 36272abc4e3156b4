/*
 * Carries the version, identifier and active flag read from sentinel JSON; a default instance
 * starts at version -1 and active, while the shared Invalid instance marks unparseable content.
 */
package com.renrovo.diva.pushengine;

public class Sentinel {

    public static Sentinel Invalid = new Sentinel(0L, "", true);

    // Field names match the JSON keys read by Gson.
    private long p = -1L;
    private String g = "";
    private int s = 1;


    public Sentinel() { }

    public Sentinel(long version, String guid, boolean active) {
        this.p = version;
        this.g = guid;
        this.s = active ? 1 : 0;
    }


    public String getGuid() {
        return this.g;
    }

    public long getProgressive() {
        return this.p;
    }

    public boolean isActive() {
        return this.s == 1;
    }
}
