// Stand-in for the video engine SDK's content information (duration in ms, -1 for live).
package com.lanlaza.nexplayerengine;

public class NexContentInformation {
    public int mMediaDuration;
    public int mMediaType;
    public int mIsSeekable;
    public int mIsPausable;
    public int mStreamNum;
    public int mCurrAudioStreamID;
    public NexStreamInformation[] mArrStreamInformation;
    public String[] mCaptionLanguages;
}
