/*
 * Player states with grouping helpers: active playback is only Playing or Paused.
 * Prepared-for-playback adds Prepared, PlaybackCompleted and PlaybackStopped. Preparing covers
 * WaitingView through PlaybackCompleted and excludes Error, Reset and PlaybackStopped.
 */
package com.renrovo.playback;

import java.util.EnumSet;

public enum PlayerStatus {

  Error, Reset, WaitingView, Preparing, Prepared, Playing, Paused, PlaybackCompleted, PlaybackStopped;

	public boolean isActivePlayback() {
    return EnumSet.of(PlayerStatus.Playing, PlayerStatus.Paused).contains( this );
	}

	public boolean isPreparedForPlayback() {
  	return EnumSet.of(PlayerStatus.Prepared, PlayerStatus.Playing, PlayerStatus.Paused,
        PlayerStatus.PlaybackCompleted, PlaybackStopped).contains( this );
	}

	public boolean isPreparingForPlayback() {
  	return EnumSet.of(WaitingView, PlayerStatus.Preparing, PlayerStatus.Prepared, PlayerStatus.Playing,
        PlayerStatus.Paused, PlayerStatus.PlaybackCompleted).contains(this);
	}
}
