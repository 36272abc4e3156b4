/*
 * Returns the source string to play for the given video data.
 */
package com.renrovo.playback.interfaces;

import com.renrovo.diva.interactive.VideoData;

public interface IVideoSourceProtector {
    String videoSourceFor(VideoData w);
}
