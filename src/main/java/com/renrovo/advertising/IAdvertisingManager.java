/*
 * Starts preroll, midroll and postroll advertising for the video being played.
 */
package com.renrovo.advertising;

import com.renrovo.diva.interactive.VideoData;

public interface IAdvertisingManager {

	public void startPreroll(VideoData videoData);
	public void startMidroll();
	public void startPostroll();
}
