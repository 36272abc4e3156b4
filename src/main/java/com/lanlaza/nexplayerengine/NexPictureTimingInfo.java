/*
 * Holds one set of picture timing values as public int fields. The constructor copies its twelve
 * arguments into the fields in order, and nothing here reads or changes them afterward.
 */
package com.lanlaza.nexplayerengine;

public class NexPictureTimingInfo {
	public int mClockTimeStampFlag;
	public int mCtType;
	public int mNuitFieldBasedFlag;
	public int mCountingType;
	public int mFullTimestampFlag;
	public int mDiscontinuityFlag;
	public int mCountDroppedFlag;
	public int mNFrames;
	public int mSeconds;
	public int mMinutes;
	public int mHours;
	public int mTimeOffset;
	
	/**
	 * Values are stored as given with no range check, so a flag field may hold any int, not only
	 * zero or one.
	 */
	public NexPictureTimingInfo(int clockTimeStampFlag,
			int ct_type,
			int nuit_field_based_flag,
			int countingType,
			int fullTimestampFlag,
			int discontinuityFlag,
			int countDroppedFlag,
			int nframes,
			int seconds,
			int minutes,
			int hours,
			int timeOffset) {
		mClockTimeStampFlag = clockTimeStampFlag;
		mCtType = ct_type;
		mNuitFieldBasedFlag = nuit_field_based_flag;
		mCountingType = countingType;
		mFullTimestampFlag = fullTimestampFlag;
		mDiscontinuityFlag = discontinuityFlag;
		mCountDroppedFlag = countDroppedFlag;
		mNFrames = nframes;
		mSeconds = seconds;
		mMinutes = minutes;
		mHours = hours;
		mTimeOffset = timeOffset;
	}
}
