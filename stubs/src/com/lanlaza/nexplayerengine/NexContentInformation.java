// Stand-in for the video engine SDK's content information: its streams and whether it seeks and pauses.
package com.lanlaza.nexplayerengine;

public class NexContentInformation {
    public int mMediaType;
    public int mIsSeekable;
    public int mIsPausable;
    public int mStreamNum;
    public int mCurrAudioStreamID;
    public NexStreamInformation[] mArrStreamInformation;
    public String[] mCaptionLanguages;
}
