/*
 * Drives a player for on-demand content through the IDivaPlayerBehavior callbacks: ready calls
 * play, resume restores the saved current position, suspend ends play, seeks are clamped to the
 * context's video bounds, and each time update checks the current position. The time resolver
 * converts P positions to long milliseconds for every comparison.
 */
package com.renrovo.playback.behaviors;

import com.renrovo.playback.DivaPlayerContext;
import com.renrovo.playback.PlayerStatus;
import com.renrovo.playback.interfaces.IDivaPlayerBehavior;
import com.renrovo.playback.interfaces.IDivaPlayerControl;
import com.renrovo.playback.interfaces.IDivaPlayerTimeResolver;

public class VodDivaPlayerBehavior<P> implements IDivaPlayerBehavior<P> {	
	/**
	 * Milliseconds the current position may lag the start before onUpdateTimes rewinds to the
	 * start.
	 */
	protected static final long seekTolerance = 20 * 1000; //millis

	@Override
	public boolean onCanPlay(IDivaPlayerControl<P> playerControl, IDivaPlayerTimeResolver<P> timeResolver) {
		return true;
	}

	@Override
	public void onPlayerReady(IDivaPlayerControl<P> playerControl, IDivaPlayerTimeResolver<P> timeResolver) {
		playerControl.play();
	}

	@Override
	public void onPlayerResume(IDivaPlayerControl<P> playerControl, DivaPlayerContext<P> context, PlayerStatus suspendStatus, IDivaPlayerTimeResolver<P> timeResolver) {
		// A null status or context does nothing; Playing resumes from the saved position,
		// otherwise that position becomes the startup position before pausing.
		if (suspendStatus!= null && context!= null)
			if(suspendStatus == PlayerStatus.Playing){
				playerControl.playAt(context.getCurrentPosition());
			}
			else {
				playerControl.setStartupPosition(context.getCurrentPosition());
				playerControl.pause();
			}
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
		
		// Both checks test the original posMs, clamping to the nearer bound: start 1000, end 5000,
		// pos 7000 becomes 5000.
		if (posMs < startPositionMs) pos = timeResolver.convertLongToPosition(startPositionMs);
		if (posMs > endPositionMs) pos = timeResolver.convertLongToPosition(endPositionMs);  
		
		return pos;
	}

	@Override
	public DivaPlayerContext<P> onUpdateTimes(IDivaPlayerControl<P> playerControl, DivaPlayerContext<P> context, IDivaPlayerTimeResolver<P> timeResolver) {
		// Vod rewind check

		long startPositionMs = timeResolver.convertPositionToLong(context.getStartPosition());
		long posMs = timeResolver.convertPositionToLong(context.getCurrentPosition());
		long endPositionMs = timeResolver.convertPositionToLong(context.getEndPosition());

		DivaPlayerContext<P> fixedContext = context; 
		
		// More than 20000 ms below the start rebuilds the context at the start and seeks there;
		// smaller lags pass through unchanged.
		if (posMs < startPositionMs - seekTolerance) {
			fixedContext = new DivaPlayerContext<P>(context.getStartPosition(), context.getStartPosition(), context.getEndPosition());
			playerControl.seek(context.getStartPosition());
		}
		else if (posMs > endPositionMs) {
			// Past the end, current and end both become the end position, play ends with true, and
			// the rewind result is skipped.
			DivaPlayerContext<P> endedContext = new DivaPlayerContext<P>(context.getStartPosition(), context.getEndPosition(), context.getEndPosition());
			playerControl.endPlay(true);
			return endedContext; 
		}  		
		
		return fixedContext;
	}

	@Override
	public void onVideoEnded(IDivaPlayerControl<P> playerControl,
			IDivaPlayerTimeResolver<P> timeResolver) {
	}
}
