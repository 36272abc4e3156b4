/*
 * Holds one scoring record that ties a match id to home and away team data and the time of the
 * last score. ScoreEntryParser returns two sentinels, Empty for blank input and Invalid for
 * malformed input. Each sentinel equals only another of its own kind, and ordinary entries refuse
 * to equal either, so callers can test a result with equals.
 */
package com.renrovo.sport;

import org.joda.time.DateTime;

public class ScoreEntry {
    /**
     * Empty is an anonymous subclass of EmptyScoreEntry, so it still passes the instanceof checks
     * in equals.
     */
    public static final ScoreEntry Empty = new EmptyScoreEntry() {
    };

    public static final ScoreEntry Invalid = new InvalidScoreEntry();

    public AwayTeam AwayTeam;
    public HomeTeam HomeTeam;
    public String Id;
    public DateTime LastScoreTime;
    public String MatchId = "";
    
    /**
     * LastScoreTime starts at the epoch (0 ms) and both teams at their defaults, so Gson leaves
     * non-null values for absent keys.
     */
    public ScoreEntry() {
        Id = "";
        LastScoreTime = new DateTime(0L);
        HomeTeam = new HomeTeam();
        AwayTeam = new AwayTeam();
    }
    
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Rejecting the sentinel classes stops a default entry from equaling Empty or Invalid,
        // whose fields hold the same defaults.
        if (!(obj instanceof ScoreEntry) || obj instanceof InvalidScoreEntry || obj instanceof EmptyScoreEntry)
            return false;
        ScoreEntry other = (ScoreEntry) obj;
        // The team comparisons delegate to AwayTeam.equals and HomeTeam.equals, which reach down
        // to each Scores record.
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
     * Equals only other InvalidScoreEntry objects, so ScoreEntry.Invalid matches itself and
     * nothing else.
     */
    private static class InvalidScoreEntry extends ScoreEntry {
        @Override
        public boolean equals(Object obj) {
            return obj instanceof InvalidScoreEntry;
        }
    }

    private static class EmptyScoreEntry extends ScoreEntry {
        @Override
        public boolean equals(Object obj) {
            return obj instanceof EmptyScoreEntry;
        }
    }
}
