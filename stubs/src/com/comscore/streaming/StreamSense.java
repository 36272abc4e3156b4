// Stand-in for the comScore StreamSense SDK: takes the labels, playlist, clip and events it is given; sends nothing.
package com.comscore.streaming;

import java.util.HashMap;
import java.util.Map;

public class StreamSense {
    public void setLabel(String name, String value) {
    }

    public void setPlaylist(Map<String, String> labels) {
    }

    public void setClip(Map<String, String> labels) {
    }

    public boolean notify(StreamSenseEventType type, long position) {
        return notify(type, new HashMap<String, String>(), position);
    }

    public boolean notify(StreamSenseEventType type, Map<String, String> labels, long position) {
        return true;
    }
}
