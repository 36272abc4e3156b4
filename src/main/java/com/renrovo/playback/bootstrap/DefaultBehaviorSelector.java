/*
 * Picks a player behavior per video: an assetState of 2 gets a new LiveDivaPlayerBehavior, any
 * other value a new VodDivaPlayerBehavior, both using Joda Instant positions.
 */
package com.renrovo.playback.bootstrap;

import com.renrovo.diva.interactive.VideoData;
import com.renrovo.playback.behaviors.LiveDivaPlayerBehavior;
import com.renrovo.playback.behaviors.VodDivaPlayerBehavior;
import com.renrovo.playback.interfaces.IDivaPlayerBehavior;
import com.renrovo.playback.interfaces.IDivaPlayerBehaviorSelector;

import org.joda.time.Instant;

public class DefaultBehaviorSelector implements IDivaPlayerBehaviorSelector<Instant> {

	@Override
	public IDivaPlayerBehavior<Instant> getBehavior(VideoData videoData) {
		if (videoData.assetState==2) // 2 means live
			return new LiveDivaPlayerBehavior<Instant>();
		else
			return new VodDivaPlayerBehavior<Instant>();
	}
}
