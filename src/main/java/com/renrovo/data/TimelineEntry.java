/*
 * Holds one timeline item: ids, type and subtype, text, game time, a time code, a click time span
 * and display flags. Entries sort by time code, and equals compares fields by value. Two
 * sentinels, Empty and Invalid, are subclass instances that equal only their own kind.
 */
package com.renrovo.data;

import org.joda.time.DateTime;
import org.joda.time.Period;

public class TimelineEntry implements Comparable<TimelineEntry> {

    /**
     * Anonymous subclass of EmptyTimelineEntry; the instanceof test in its override still matches
     * it.
     */
    public static final TimelineEntry Empty = new EmptyTimelineEntry() {};
    public static final TimelineEntry Invalid = new InvalidTimelineEntry();

    public boolean IsListMarker;
    public String TrackID;
    public Period ClickTimeSpan;
    public String GameTime;
    public boolean IsSticky;
    public DateTime TimeCode;
    public String Text;
    public String SubType;
    public String Type;
    public String Id;
    public boolean IsTimelineMarker;
    public String HomeAway;
    public boolean IsNavigable;

    public TimelineEntry() {
        // Both marker flags default to true, unlike the other flags; the time code starts at epoch
        // 0 and the span at zero.
        IsTimelineMarker = true;
        IsListMarker = true;
        TrackID = "";
        GameTime = "";
        Text = "";
        SubType = "";
        Type = "";
        Id = "";
        HomeAway = "";
        TimeCode = new DateTime(0);
        ClickTimeSpan = new Period(0);
    }

    @Override
    public int compareTo(TimelineEntry another) {
        // Orders by instant in milliseconds only, so two entries at the same moment compare as 0
        // even when their other fields differ.
        return Long.compare(TimeCode.getMillis(), another.TimeCode.getMillis());
    }

    @Override
    public boolean equals(Object o) {

        if (o == null) {
            return false;
        }

        // When runtime classes differ, the other object's equals decides, so a sentinel's override
        // applies and a plain entry never equals Empty or Invalid.
        if (!o.getClass().equals(this.getClass())) {
            return o.equals(this);
        }

        TimelineEntry obj = (TimelineEntry) o;
        // Compares every field except HomeAway; reference fields are expected to be non-null, as
        // the constructor leaves them.
        if (obj.Id.equals(Id) &&
                obj.TimeCode.equals(TimeCode) &&
                obj.Type.equals(Type) &&
                obj.SubType.equals(SubType) &&
                obj.TrackID.equals(TrackID) &&
                obj.Text.equals(Text) &&
                obj.ClickTimeSpan.equals(ClickTimeSpan) &&
                obj.IsNavigable == IsNavigable &&
                obj.IsTimelineMarker == IsTimelineMarker &&
                obj.IsListMarker == IsListMarker &&
                obj.IsSticky == IsSticky &&
                obj.GameTime.equals(GameTime)) {
            return true;
        }
        return false;
    }

    /**
     * Sentinel type that equals any EmptyTimelineEntry, ignoring field values.
     */
    private static class EmptyTimelineEntry extends TimelineEntry {
        @Override
        public boolean equals(Object o) {
            return (o instanceof EmptyTimelineEntry);
        }
    }

    /**
     * Sentinel type that equals any InvalidTimelineEntry, ignoring field values.
     */
    private static class InvalidTimelineEntry extends TimelineEntry {
        @Override
        public boolean equals(Object o) {
            return (o instanceof InvalidTimelineEntry);
        }
    }

}
