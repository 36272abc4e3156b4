// Stand-in for the video engine SDK's caption cue: the stand-in engine renders no text, so every
// cue it could hand out is an empty WebVTT cue with the format's defaults.
package com.lanlaza.nexplayerengine;

import android.graphics.Color;

public class NexClosedCaption {

    public enum CaptionColor {
        BLACK;

        public int getFGColor() {
            return Color.BLACK;
        }

        public int getBGColor() {
            return Color.BLACK;
        }
    }

    public static class Extent {
        public float getLength() {
            return 0;
        }
    }

    public String getHtmlDataForWebVTT() {
        return "";
    }

    public int getStartTimeStampForWebVTT() {
        return 0;
    }

    public int getEndTimeStampForWebVTT() {
        return 0;
    }

    public int getDirectionForWebVTT() {
        return 0;
    }

    public int getAlignTypeForWebVTT() {
        return 2;
    }

    public int getTextPositionForWebVTT() {
        return 50;
    }

    public int getSizeForWebVTT() {
        return 100;
    }

    public int getSnapToLineForWebVTT() {
        return 1;
    }

    public String getLinePositionForWebVTT() {
        return "auto";
    }

    public int[] getRegionAnchorForWebVTT() {
        return new int[2];
    }

    public Extent getExtentWidth() {
        return null;
    }

    public Extent getExtentHeight() {
        return null;
    }
}
