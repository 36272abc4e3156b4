/*
 * Serializable start/end pair of Joda DateTime values; the no-arg form sets both to the epoch
 * instant (0 ms), which also backs the shared empty instance.
 */
package renrovo.sports.data;

import java.io.Serializable;

import org.joda.time.DateTime;

public class TimeDuration implements Serializable {
    private static final long serialVersionUID = 6440784356519948433L;

    public static final TimeDuration empty = new TimeDuration();
    public DateTime StartTime;
    public DateTime EndTime;

    public TimeDuration() {
        StartTime = new DateTime(0L);
        EndTime = new DateTime(0L);
    }

    /**
     * Stores the given instants as passed, with no null or ordering check.
     */
    public TimeDuration(DateTime startTime, DateTime endTime) {
        StartTime = startTime;
        EndTime = endTime;
    }

    @Override public String toString() {
        return "TimeDuration" + "(StartTime=" + StartTime + ", EndTime=" + EndTime + ")";
    }
}
