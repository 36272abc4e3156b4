/*
 * Holds a score record that links away and home teams, ids and a last-score time, compared by
 * value. Two shared sentinels, Empty and Invalid, are subclass instances whose equals matches only
 * their own kind. The main equals refuses both, so a real entry never equals either one in either
 * direction.
 */
package com.renrovo.data;

import org.joda.time.DateTime;

public class ScoreEntry {

    /**
     * Anonymous subclass of EmptyScoreEntry; the instanceof test in its override still matches it,
     * so Empty equals itself.
     */
    public static final ScoreEntry Empty = new EmptyScoreEntry(){};
    /**
     * Returned by the parser when JSON is malformed, kept apart from Empty so callers can tell the
     * two cases apart.
     */
    public static final ScoreEntry Invalid = new InvalidScoreEntry();

    public AwayTeam AwayTeam;
    public HomeTeam HomeTeam;
    public String Id;
    public String MatchId;
    public DateTime LastScoreTime;

    public ScoreEntry() {
        AwayTeam = new AwayTeam();
        HomeTeam = new HomeTeam();
        Id = "";
        MatchId = "";
        // Epoch millisecond 0 in the default zone stands for an unset time; team objects are built
        // fresh, so they start non-null.
        LastScoreTime = new DateTime(0);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Rejecting sentinels here keeps equals symmetric with their overrides:
        // entry.equals(Empty) and Empty.equals(entry) are both false.
        if (!(obj instanceof ScoreEntry) || obj instanceof EmptyScoreEntry || obj instanceof InvalidScoreEntry)
            return false;
        ScoreEntry other = (ScoreEntry) obj;
        if (AwayTeam == null) {
            if (other.AwayTeam != null)
                return false;
        } else if (!AwayTeam.equals(other.AwayTeam))
            return false;
        if (HomeTeam == null) {
            if (other.HomeTeam != null)
                return false;
        } else if (!HomeTeam.equals(other.HomeTeam))
            return false;
        if (Id == null) {
            if (other.Id != null)
                return false;
        } else if (!Id.equals(other.Id))
            return false;
        // Joda DateTime.equals also compares chronology and zone, so the same instant in two zones
        // counts as unequal.
        if (LastScoreTime == null) {
            if (other.LastScoreTime != null)
                return false;
        } else if (!LastScoreTime.equals(other.LastScoreTime))
            return false;
        if (MatchId == null) {
            if (other.MatchId != null)
                return false;
        } else if (!MatchId.equals(other.MatchId))
            return false;
        return true;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((AwayTeam == null) ? 0 : AwayTeam.hashCode());
        result = prime * result + ((HomeTeam == null) ? 0 : HomeTeam.hashCode());
        result = prime * result + ((Id == null) ? 0 : Id.hashCode());
        result = prime * result + ((LastScoreTime == null) ? 0 : LastScoreTime.hashCode());
        result = prime * result + ((MatchId == null) ? 0 : MatchId.hashCode());
        return result;
    }

    /**
     * Sentinel type that equals any other EmptyScoreEntry regardless of field values.
     */
    private static class EmptyScoreEntry extends ScoreEntry {
        @Override
        public boolean equals(Object obj) {
            return obj instanceof EmptyScoreEntry;
        }
    }

    /**
     * Sentinel type that equals only other InvalidScoreEntry instances, ignoring fields.
     */
    private static class InvalidScoreEntry extends ScoreEntry {
        @Override
        public boolean equals(Object obj) {
            return obj instanceof InvalidScoreEntry;
        }
    }
}
