/*
 * Receives callbacks when a media player has been prepared and when it is destroyed.
 */
package com.renrovo.playback.interfaces;

public interface IMediaPlayerLifecycleWatcher {
    void onMediaPlayerPrepared(IMediaPlayer mp);
    void onMediaPlayerDestroy(IMediaPlayer mp);
}
