/*
 * Declares a pluggable playback policy, generic over the position type P, that a player control
 * consults at fixed moments: seeking, time updates, end of video, the can-play check, readiness,
 * suspend and resume. Every hook receives the controller and a time resolver of the same P, so a
 * policy can both read time and drive the player.
 */
package com.renrovo.playback.interfaces;

import com.renrovo.playback.DivaPlayerContext;
import com.renrovo.playback.PlayerStatus;

public interface IDivaPlayerBehavior<P> {

    public P onSeekCalled(IDivaPlayerControl<P> controller, final P targetPosition, final IDivaPlayerTimeResolver<P> t);

    public DivaPlayerContext<P> onUpdateTimes(IDivaPlayerControl<P> controller, final DivaPlayerContext<P> inCtx, final IDivaPlayerTimeResolver<P> t);

    public void onVideoEnded(IDivaPlayerControl<P> controller, final IDivaPlayerTimeResolver<P> t);
    public boolean onCanPlay(IDivaPlayerControl<P> controller, IDivaPlayerTimeResolver<P> t);

    public void onPlayerReady(IDivaPlayerControl<P> controller, IDivaPlayerTimeResolver<P> t);
    public void onPlayerSuspend(IDivaPlayerControl<P> controller, IDivaPlayerTimeResolver<P> t);
    public void onPlayerResume(IDivaPlayerControl<P> controller, final DivaPlayerContext<P> ctx, final PlayerStatus lastStatus, IDivaPlayerTimeResolver<P> t);
}
