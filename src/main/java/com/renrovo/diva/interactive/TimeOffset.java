/*
 * Holds a start and stop period relative to a fixed beginning instant and measures how much time
 * has passed since that instant.
 */
package com.renrovo.diva.interactive;

import org.joda.time.DateTime;
import org.joda.time.Interval;
import org.joda.time.Period;

public class TimeOffset {

    private DateTime beginning;
    private Period start;
    private Period stop;
    private Period duration;

    public TimeOffset(DateTime beginning) {
        // This form gives zero start and stop; the two-argument form sets both to start, so both
        // forms have zero duration.
        this(beginning, Period.ZERO, Period.ZERO);
    }

    public TimeOffset(DateTime beginning, Period start) {
        this(beginning, start, start);
    }

    public TimeOffset(DateTime beginning, Period start, Period stop) {
        this.beginning = beginning;

        this.start = start;
        this.stop = stop;

        // Period.minus subtracts field by field without normalising; for example, stop PT2M minus
        // start PT90S gives PT2M-90S.
        this.duration = stop.minus(start);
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

    public Period offsetFor(DateTime now) {
        // Joda's Interval rejects an end before its start, so a now earlier than beginning throws
        // IllegalArgumentException; from 10:00:00 to 11:30:15 the result is PT1H30M15S.
        Interval elapsed = new Interval(beginning, now);
        return elapsed.toPeriod();
    }

}
