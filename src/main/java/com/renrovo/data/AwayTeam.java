/*
 * Plain data holder for one team's acronym, id, name, score and Scores array, with value-based
 * equals and hashCode. The constructor sets every field to an empty value, so two freshly built
 * objects compare equal.
 */
package com.renrovo.data;

import java.util.Arrays;

public class AwayTeam {

    public String AcronymName;
    public String Id;
    public String Name;
    public int Score;
    public Scores[] Scores;

    /**
     * Empty strings and a zero-length array mean fields start non-null, so a parser that skips a
     * field leaves a usable value.
     */
    public AwayTeam() {
        Score = 0;
        Scores = new Scores[0];
        AcronymName = "";
        Name = "";
        Id = "";
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // instanceof also admits subclasses, so a subclass with equal fields counts as equal.
        if (!(obj instanceof AwayTeam))
            return false;
        AwayTeam other = (AwayTeam) obj;
        // Each reference field is compared null-safely: two nulls match, but a single null does
        // not.
        if (AcronymName == null) {
            if (other.AcronymName != null)
                return false;
        } else if (!AcronymName.equals(other.AcronymName))
            return false;
        if (Id == null) {
            if (other.Id != null)
                return false;
        } else if (!Id.equals(other.Id))
            return false;
        if (Name == null) {
            if (other.Name != null)
                return false;
        } else if (!Name.equals(other.Name))
            return false;
        if (Score != other.Score)
            return false;
        // Arrays.equals needs the same length and pairwise equal entries through Scores.equals;
        // two null arrays also match.
        if (!Arrays.equals(Scores, other.Scores))
            return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Mixes exactly the fields that equals checks, so equal teams hash alike; null strings
        // contribute 0.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((AcronymName == null) ? 0 : AcronymName.hashCode());
        result = prime * result + ((Id == null) ? 0 : Id.hashCode());
        result = prime * result + ((Name == null) ? 0 : Name.hashCode());
        result = prime * result + Score;
        result = prime * result + Arrays.hashCode(Scores);
        return result;
    }
}
