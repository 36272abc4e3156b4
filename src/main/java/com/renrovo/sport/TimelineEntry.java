/*
 * Holds one event on a match timeline: a time code, a click span, type and text fields, and
 * display flags. Entries sort by TimeCode through compareTo, and equals compares the identifying
 * and display fields. Empty and Invalid are sentinels for TimelineEntryParser results, and each
 * equals only its own kind.
 */
package com.renrovo.sport;

import org.joda.time.DateTime;
import org.joda.time.Period;

public class TimelineEntry implements Comparable<TimelineEntry> {
    public static final TimelineEntry Empty = new EmptyTimelineEntry() {
    };
    
    public static final TimelineEntry Invalid = new InvalidTimelineEntry();
    
    public Period ClickTimeSpan;
    public String GameTime;
    public String HomeAway;
    public String Id;
    /**
     * IsListMarker and IsTimelineMarker default to true, so JSON that omits them still marks the
     * entry; IsNavigable and IsSticky default to false.
     */
    public boolean IsListMarker = true;
    public boolean IsNavigable;
    public boolean IsSticky;
    public boolean IsTimelineMarker = true;
    public String SubType;
    public String Text;
    public DateTime TimeCode;
    public String TrackID = "";
    public String Type;
    
    public TimelineEntry() {
        super();
        GameTime = "";
        Text = "";
        SubType = "";
        Type = "";
        Id = "";
        HomeAway = "";
        // TimeCode starts at the epoch and ClickTimeSpan at zero, so compareTo and equals find
        // non-null values when the JSON lacks these keys.
        TimeCode = new DateTime(0L);
        ClickTimeSpan = new Period(0L);
    }

    @Override
    public int compareTo(TimelineEntry another) {
        // Long.compare orders entries by their millisecond time code, and two entries at the same
        // instant compare as 0.
        return Long.compare(this.TimeCode.getMillis(), another.TimeCode.getMillis()); 
    }
    
    @Override
    public boolean equals(Object object)
    {
        if(object == null) { return false; }
        // When the classes differ the test is handed to the other object, so comparing a plain
        // entry with Empty uses EmptyTimelineEntry.equals and returns false.
        if(!object.getClass().equals(this.getClass()))
        {
            return object.equals(this);
        }
        
        TimelineEntry entry = (TimelineEntry)object;
        // HomeAway is not part of this comparison, so entries that differ only there are equal.
        if( entry.Id.equals(this.Id) && 
            entry.TimeCode.equals(this.TimeCode) &&
            entry.Type.equals(this.Type) &&
            entry.SubType.equals(this.SubType) &&
            entry.TrackID.equals(this.TrackID) &&
            entry.Text.equals(this.Text) &&
            entry.ClickTimeSpan.equals(this.ClickTimeSpan) &&
            entry.IsNavigable == this.IsNavigable &&
            entry.IsTimelineMarker == this.IsTimelineMarker &&
            entry.IsListMarker == this.IsListMarker &&
            entry.IsSticky == this.IsSticky &&
            entry.GameTime.equals(this.GameTime) )
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    private static class InvalidTimelineEntry extends TimelineEntry {
        @Override
        public boolean equals(Object obj) {
            return obj instanceof InvalidTimelineEntry;
        }
    }

    private static class EmptyTimelineEntry extends TimelineEntry {
        @Override
        public boolean equals(Object obj) {
            return obj instanceof EmptyTimelineEntry;
        }
    }
}
