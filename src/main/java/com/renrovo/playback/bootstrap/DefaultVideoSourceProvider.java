/*
 * Returns the VideoData's videosource field unchanged as the video's source string.
 */
package com.renrovo.playback.bootstrap;

import com.renrovo.diva.interactive.VideoData;
import com.renrovo.playback.interfaces.IVideoSourceProtector;

public class DefaultVideoSourceProvider implements IVideoSourceProtector {

	@Override
	public String videoSourceFor(VideoData videoData) {
		return videoData.videosource;
	}

}
