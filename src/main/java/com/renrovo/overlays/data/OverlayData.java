package com.renrovo.overlays.data;

import org.joda.time.DateTime;

/**
 * One timed overlay entry of the push collection, read from JSON by OverlayDataParser. Empty and
 * Invalid are the sentinels the parser returns.
 */
public class OverlayData {
    public static final OverlayData Empty = new OverlayData();
    public static final OverlayData Invalid = new OverlayData();

    public String Id = "";
    public String TrackID = "";
    public DateTime TimeCode = new DateTime(0);
}
