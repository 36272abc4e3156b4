/*
 * Ties a start moment to a trim-in and trim-out pair, and measures how far a moment lies past that
 * start.
 */
package com.renrovo.interactive;

import org.joda.time.DateTime;
import org.joda.time.Interval;
import org.joda.time.Period;

public class TimeOffset {
    private Period duration;
    private DateTime beginning;
    private Period start;
    private Period stop;

    public TimeOffset(DateTime videoOffset) {
        this(videoOffset, Period.ZERO, Period.ZERO);
    }

    public TimeOffset(DateTime videoOffset, Period trimIn) {
        // Passing trimIn twice makes start and stop equal, so the duration is zero.
        this(videoOffset, trimIn, trimIn);
    }

    public TimeOffset(DateTime videoOffset, Period trimIn, Period trimOut) {
        beginning = videoOffset;
        start = trimIn;
        stop = trimOut;
        // Joda subtracts field by field without normalising, so 1 minute 30 seconds minus 45
        // seconds gives 1 minute and -15 seconds.
        duration = trimOut.minus(trimIn);
    }

    public Period getDuration() {
        return duration;
    }

    public Period getStart() {
        return start;
    }

    public Period getStop() {
        return stop;
    }

    public Period offsetFor(DateTime moment) {
        // Joda's Interval throws IllegalArgumentException when moment is before beginning. A
        // moment 90 minutes after it gives 1 hour 30 minutes.
        Interval interval = new Interval(beginning, moment);
        return interval.toPeriod();
    }
}
