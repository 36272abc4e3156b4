/*
 * Minimal player control using long positions: status, buffering, play, pause, seek, live or
 * positioned start, ending, and queries for position and duration.
 */
package com.renrovo.playback.interfaces;

import com.renrovo.playback.PlayerStatus;

public interface IVideoPlayerControl {

    PlayerStatus getPlayerStatus();
    boolean isBuffering();

    void play();
    void pause();
    void seek(long time);
    void playLive();
    void playAt(long time);
    void endPlay(boolean playNext);

    long getPosition();
    long getDuration();
}
