package com.lanlaza.nexplayerengine;

/**
 * Plain holder of per-track values; every field is public and mutable, so values may change after
 * construction.
 */
public final class NexTrackInformation 
{
	public int mTrackID;
	public int mCustomAttribID;
	public int mBandWidth;
	public int mType;
	public int mCodecType;
	public int mValid;
	public int mReason;
	
	// mReason Code
    /**
     * This is the TrackInformation's reason code. It is not supported video codec.
     */
	public static final int  REASON_TRACK_NOT_SUPPORT_VIDEO_CODEC = 1 ;
	
    /**
     * This is the TrackInformation's reason code. It is not supported audio codec.
     */
	public static final int  REASON_TRACK_NOT_SUPPORT_AUDIO_CODEC = 2 ;
	
    /**
     * mReason code of this TrackInformation. It is not supported video resolution(e.g. w x h) or video pixel aspect ratio(e.g. w x h).
     */
	public static final int  REASON_TRACK_NOT_SUPPORT_VIDEO_RESOLUTION = 3 ; 
	
    /**
     * mReason code of this TrackInformation. It is not supported video render.
     */
	public static final int REASON_TRACK_NOT_SUPPORT_VIDEO_RENDER = 4 ;
	
    /*   
     * int trackID; int customAttribID; int bandWidth; int type; int codecType; int valid; int nReason
     */	
	public NexTrackInformation( int trackID, int customAttribID, int bandWidth, int type, int codecType, int valid, int nReason)
	{
		// Arguments are stored as given, with no range checks; nReason is not matched against the
		// REASON_ constants, so any int is kept.
		mTrackID = trackID;
		mCustomAttribID = customAttribID;
		mBandWidth = bandWidth;
		mType = type;
		mCodecType = codecType;
		mValid = valid;
		mReason = nReason;
	}	
}
