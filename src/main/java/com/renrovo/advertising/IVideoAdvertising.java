/*
 * Plays a list of ads at a named position and signals through a callback when playback is done.
 */
package com.renrovo.advertising;

import java.util.List;

public interface IVideoAdvertising {

	interface OnVideoAdvertisingComplete {
		void onAdvertisingComplete();
	}
	
	void init(String position, String adID, List<String> adUrls, OnVideoAdvertisingComplete onAdvertisingComplete);
}
