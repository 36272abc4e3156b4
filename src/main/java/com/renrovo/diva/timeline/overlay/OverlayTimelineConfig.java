/*
 * Config type whose class makes the overlay factory build the timeline overlay.
 */
package com.renrovo.diva.timeline.overlay;

import com.renrovo.core.OverlayConfigBase;

@SuppressWarnings({ "unused" })
public class OverlayTimelineConfig extends OverlayConfigBase {

	public OverlayTimelineConfig(String id, String latestOverlayName) {
		super(id, latestOverlayName);
	}

}
