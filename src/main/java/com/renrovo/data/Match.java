/*
 * Serializable record of a match's home and away names, separator, scores, winner and images, with
 * every field set to empty by the constructor.
 */
package com.renrovo.data;

import com.renrovo.diva.tdmf.Image;

import java.io.Serializable;

public class Match implements Serializable {

    private static final long serialVersionUID = 6963293169292040072L;
    /**
     * Shared fallback instance; its fields are public and mutable, so a change here is seen by
     * every user.
     */
    public final static Match empty = new Match();

    public String HomeName;
    public String Separator;
    public String AwayName;
    public String HomeScore;
    public String AwayScore;
    public String Winner;
    public Image[] Images;

    public Match() {
        HomeName = "";
        Separator = "";
        AwayName = "";
        Winner = "";
        HomeScore = "";
        AwayScore = "";
        Images = new Image[0];
    }

    /**
     * Returns the first image whose Name equals type and whose Size equals size, or Image.empty
     * when none matches.
     */
    public Image imageFor(String type, String size) {
        for (Image image : Images) {
            if (image.Name.equals(type) && image.Size.equals(size)) {
                return image;
            }
        }
        return Image.empty;
    }
}
