/*
 * Value holder for one score event: player id and name, game time, clock time and type, all
 * strings. equals and hashCode use all five fields, which lets the team classes compare Scores
 * arrays with Arrays.equals and Arrays.hashCode.
 */
package com.renrovo.data;

public class Scores {

    public String PlayerId;
    public String PlayerName;
    public String ScoreGameTime;
    public String ScoreTime;
    public String ScoreType;

    /**
     * Every field starts as an empty string, so two default instances are equal, and a parser that
     * builds through this constructor and skips a field leaves "" rather than null.
     */
    public Scores() {
        ScoreType = "";
        ScoreTime = "";
        ScoreGameTime = "";
        PlayerName = "";
        PlayerId = "";
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // instanceof lets a subclass instance equal a Scores with the same field values.
        if (!(obj instanceof Scores))
            return false;
        Scores other = (Scores) obj;
        // Fields are checked in declaration order, and the first mismatch returns false; null
        // matches only null.
        if (PlayerId == null) {
            if (other.PlayerId != null)
                return false;
        } else if (!PlayerId.equals(other.PlayerId))
            return false;
        if (PlayerName == null) {
            if (other.PlayerName != null)
                return false;
        } else if (!PlayerName.equals(other.PlayerName))
            return false;
        if (ScoreGameTime == null) {
            if (other.ScoreGameTime != null)
                return false;
        } else if (!ScoreGameTime.equals(other.ScoreGameTime))
            return false;
        if (ScoreTime == null) {
            if (other.ScoreTime != null)
                return false;
        } else if (!ScoreTime.equals(other.ScoreTime))
            return false;
        if (ScoreType == null) {
            if (other.ScoreType != null)
                return false;
        } else if (!ScoreType.equals(other.ScoreType))
            return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Multiplier-31 hash over the equals fields; with all fields empty each step adds 0,
        // giving 31^5 = 28629151.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((PlayerId == null) ? 0 : PlayerId.hashCode());
        result = prime * result + ((PlayerName == null) ? 0 : PlayerName.hashCode());
        result = prime * result + ((ScoreGameTime == null) ? 0 : ScoreGameTime.hashCode());
        result = prime * result + ((ScoreTime == null) ? 0 : ScoreTime.hashCode());
        result = prime * result + ((ScoreType == null) ? 0 : ScoreType.hashCode());
        return result;
    }
}
