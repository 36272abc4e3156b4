/*
 * Chooses which playback behavior to apply for a given video's data.
 */
package com.renrovo.playback.interfaces;

import com.renrovo.diva.interactive.VideoData;

public interface IDivaPlayerBehaviorSelector<P> {

    public IDivaPlayerBehavior<P> getBehavior(VideoData vs);

}
