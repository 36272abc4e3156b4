/*
 * Config type that makes the overlay factory build an OverlayZoom.
 */
package com.renrovo.diva.timeline.overlay;

import com.renrovo.core.OverlayConfigBase;

public class OverlayZoomConfig extends OverlayConfigBase {

	public OverlayZoomConfig(String id, String latestOverlayName) {
		super(id, latestOverlayName);
	}

}
