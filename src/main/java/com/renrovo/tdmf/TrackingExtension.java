/*
 * Serializable record of one tracking entry: an action, a type, a platform and a map of
 * parameters. Field initializers set empty strings and an empty map before any constructor body
 * runs. The argument constructor swaps a null map for an empty one but keeps null strings, and the
 * copy constructor copies the map into a new HashMap whose values stay shared with the source.
 */
package com.renrovo.tdmf;

import java.io.Serializable;
import java.util.HashMap;

public class TrackingExtension implements Serializable {
    private static final long serialVersionUID = -3734518355921003591L;

    public TrackingExtension() {
        this.Platform = "";
        this.Type = "";
        this.Parameters = new HashMap<String, Object>();
        this.Action = "";
    }

    public TrackingExtension(String action, String type, String platform, HashMap<String, Object> parameters) {
        this.Platform = platform;
        this.Type = type;
        this.Action = action;
        if (parameters != null) {
            this.Parameters = parameters;
        } else {
            this.Parameters = new HashMap<String, Object>();
        }
    }

    public TrackingExtension(TrackingExtension item) {
        this.Platform = item.Platform;
        this.Type = item.Type;
        this.Action = item.Action;
        this.Parameters = new HashMap<String, Object>(item.Parameters);
    }

    public static final TrackingExtension empty = new TrackingExtension();

    public String Action = "";

    public String Platform = "";

    public HashMap<String, Object> Parameters = new HashMap<String, Object>();

    public String Type = "";

    @Override
    public String toString() {
        return "TrackingExtension(Platform=" + Platform + ", Type=" + Type
                + ", Parameters=" + Parameters + ", Action=" + Action + ")";
    }

}
