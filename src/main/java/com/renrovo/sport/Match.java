/*
 * Flat match summary with home and away names and scores, winner and separator text, and attached
 * images. MatchParser fills it from JSON, and imageFor picks one image by name and size.
 */
package com.renrovo.sport;

import com.renrovo.tdmf.Image;

import java.io.Serializable;

public class Match implements Serializable {
    /**
     * A single shared instance that MatchParser returns for bad or empty input; its fields are
     * public, so a change to it reaches every holder.
     */
    public static final Match empty = new Match();
    private static final long serialVersionUID = 6963293169292040072L;
    
    public String HomeName;
    public String HomeScore;
    public String Winner;
    public String Separator;
    public String AwayName;
    public String AwayScore;
    public Image[] Images;
    
    public Match() {
        HomeName = "";
        HomeScore = "";
        Winner = "";
        Separator = "";
        AwayName = "";
        AwayScore = "";
        Images = new Image[0];
    }
    
    /**
     * Scans Images in array order and returns the first whose Name and Size both equal the
     * arguments, or Image.empty when none does or the array is empty.
     */
    public Image imageFor(String name, String size) {
        for (Image image : Images)
            if (image.Name.equals(name) && image.Size.equals(size))
                return image;
        
        return Image.empty;
    }
    
    @Override
    public String toString() {
        return String
                .format("Match(HomeName=%s, HomeScore=%s, Winner=%s, Separator=%s, AwayName=%s, AwayScore=%s)",
                        HomeName, HomeScore, Winner, Separator, AwayName,
                        AwayScore);
    }
}
