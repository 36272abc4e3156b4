package com.renrovo.entitlement.interfaces;

import com.renrovo.diva.interactive.VideoData;

/**
 * Opens and closes the entitlement session of a video. open returns false when the video may not
 * be played.
 */
public interface IEntitlementChecker {
	boolean open(VideoData videoData);
	void close();
	void reset();
}
