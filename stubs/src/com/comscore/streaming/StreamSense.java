// Stand-in for the comScore StreamSense SDK: keeps the labels, playlist, clip and events it is given; sends nothing.
package com.comscore.streaming;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StreamSense {
    private final Map<String, String> mLabels = new HashMap<String, String>();
    private Map<String, String> mPlaylist;
    private Map<String, String> mClip;
    private final List<String> mEvents = new ArrayList<String>();

    public void setLabel(String name, String value) {
        mLabels.put(name, value);
    }

    public String getLabel(String name) {
        return mLabels.get(name);
    }

    public void setPlaylist(Map<String, String> labels) {
        mPlaylist = labels;
    }

    public Map<String, String> getPlaylist() {
        return mPlaylist;
    }

    public void setClip(Map<String, String> labels) {
        mClip = labels;
    }

    public Map<String, String> getClip() {
        return mClip;
    }

    public boolean notify(StreamSenseEventType type, long position) {
        return notify(type, new HashMap<String, String>(), position);
    }

    public boolean notify(StreamSenseEventType type, Map<String, String> labels, long position) {
        mEvents.add(type + " " + position + " " + labels);
        return true;
    }

    /** The events notified, oldest first: "TYPE position {labels}". */
    public List<String> getEvents() {
        return mEvents;
    }
}
