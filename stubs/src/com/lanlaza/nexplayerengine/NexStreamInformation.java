// Stand-in for the video engine SDK's description of one stream (type 0 audio, 1 video, 2 text).
package com.lanlaza.nexplayerengine;

public class NexStreamInformation {
    public int mID;
    public int mType;
    public int mCurrTrackID;
    public NexTrackInformation[] mArrTrackInformation;
}
