/*
 * Generic control surface for a player whose positions are of type P. It covers transport
 * commands, seeking, live or positioned start and a stored startup position, and it holds a
 * swappable behavior selector and a player context. It also raises property-change notifications
 * and can be disposed.
 */
package com.renrovo.playback.interfaces;

import android.view.View;

import com.renrovo.diva.common.INotifyPropertyChanged;
import com.renrovo.diva.reactive.IDisposable;
import com.renrovo.playback.DivaPlayerContext;
import com.renrovo.playback.PlayerStatus;

public interface IDivaPlayerControl<P> extends INotifyPropertyChanged, IDisposable {

    DivaPlayerContext<P> getPlayerContext() ;

    IDivaPlayerBehaviorSelector<P> getPlayerBehaviorSelector();
    void setPlayerBehaviorSelector(IDivaPlayerBehaviorSelector<P> ppbs);

    PlayerStatus getPlayerStatus();
    boolean isBuffering();
    boolean isLive();

    void play();
    void pause();
    void reset();
    void endPlay();
    void endPlay(boolean playNext);
    void seek(P secs);
    void registerView(final View view);

    void setStartupPosition(P time);
    P getStartupPosition();

    /**
     * Starts playback at the given position.
     * @param startPosSecsUnixTs start position
     */
    void playAt(P startPosSecsUnixTs);
    void playLive();
}
