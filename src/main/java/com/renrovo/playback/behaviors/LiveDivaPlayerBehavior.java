/*
 * Drives a player for live content through the IDivaPlayerBehavior callbacks: ready and resume
 * call playLive, suspend ends play, seeks are clamped against the context's video bounds, and each
 * time update checks the current position. Positions are generic P values that the time resolver
 * converts to long milliseconds, so every comparison is done on longs.
 */
package com.renrovo.playback.behaviors;

import com.renrovo.playback.DivaPlayerContext;
import com.renrovo.playback.PlayerStatus;
import com.renrovo.playback.interfaces.IDivaPlayerBehavior;
import com.renrovo.playback.interfaces.IDivaPlayerControl;
import com.renrovo.playback.interfaces.IDivaPlayerTimeResolver;

public class LiveDivaPlayerBehavior<P> implements IDivaPlayerBehavior<P> {
	/**
	 * How far, in milliseconds, the current position may fall below the start before onUpdateTimes
	 * forces a seek back to the start.
	 */
	protected static final long seekTolerance = 20 * 1000; //millis
	
	@Override
	public boolean onCanPlay(IDivaPlayerControl<P> playerControl, IDivaPlayerTimeResolver<P> timeResolver) {
		return true;
	}

	@Override
	public void onPlayerReady(IDivaPlayerControl<P> playerControl, IDivaPlayerTimeResolver<P> timeResolver) {
		playerControl.playLive();
	}

	@Override
	public void onPlayerResume(IDivaPlayerControl<P> playerControl, DivaPlayerContext<P> context, PlayerStatus suspendStatus, IDivaPlayerTimeResolver<P> timeResolver) {
		// The else pairs with the inner if, so nothing happens when either argument is null, and
		// any non-Playing status pauses.
		if (suspendStatus!= null && context!= null)
			if(suspendStatus == PlayerStatus.Playing)
				playerControl.playLive();
			else
				playerControl.pause();
	}

	@Override
	public void onPlayerSuspend(IDivaPlayerControl<P> playerControl, IDivaPlayerTimeResolver<P> timeResolver) {
		playerControl.endPlay();
	}

	@Override
	public P onSeekCalled(IDivaPlayerControl<P> playerControl, P pos, IDivaPlayerTimeResolver<P> timeResolver) {
		DivaPlayerContext<P> context = playerControl.getPlayerContext();		

		long startPositionMs = timeResolver.convertPositionToLong(context.getVideoStartPosition());
		long endPositionMs = timeResolver.convertPositionToLong(context.getVideoEndPosition());
		long posMs = timeResolver.convertPositionToLong(pos);
		
		// Both checks test the original posMs; a position past the end maps to
		// convertLongToPosition(Long.MAX_VALUE), not to the end: start 1000, end 5000, pos 7000
		// gives the Long.MAX_VALUE position.
		if (posMs < startPositionMs) pos = timeResolver.convertLongToPosition(startPositionMs);
		if (posMs > endPositionMs) pos = timeResolver.convertLongToPosition(Long.MAX_VALUE);  
		
		return pos;
	}

	@Override
	public DivaPlayerContext<P> onUpdateTimes(IDivaPlayerControl<P> playerControl, DivaPlayerContext<P> context, IDivaPlayerTimeResolver<P> timeResolver) {
		// Live rewind check

		long startPositionMs = timeResolver.convertPositionToLong(context.getStartPosition());
		long posMs = timeResolver.convertPositionToLong(context.getCurrentPosition());
		long endPositionMs = timeResolver.convertPositionToLong(context.getEndPosition());

		DivaPlayerContext<P> fixedContext = context; 
		
		// Uses getStartPosition/getEndPosition, not the video bounds used in onSeekCalled.
		// Example: start 100000, current 70000 is below 80000, so the context is rebuilt at the
		// start and the player seeks there; current 85000 passes unchanged.
		if (posMs < startPositionMs - seekTolerance) {
			fixedContext = new DivaPlayerContext<P>(context.getStartPosition(), context.getStartPosition(), context.getEndPosition());
			playerControl.seek(context.getStartPosition());
		}
		else if (posMs > endPositionMs) {
			// The ended context uses the current position as both current and end, and returning
			// here skips the rewind result.
			DivaPlayerContext<P> endedContext = new DivaPlayerContext<P>(context.getStartPosition(), context.getCurrentPosition(), context.getCurrentPosition());
			playerControl.endPlay(true);
			return endedContext; 
		}  		
		
		return fixedContext;
	}

	@Override
	public void onVideoEnded(IDivaPlayerControl<P> playerControl,	IDivaPlayerTimeResolver<P> timeResolver) {
	}

}
