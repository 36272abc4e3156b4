/*
 * Carries the track id and an optional initial PngEntry for an HTML overlay, on top of the id and
 * overlay passed to the base configuration.
 */
package com.renrovo.overlay.html;

import com.renrovo.core.OverlayConfigBase;
import com.renrovo.overlays.data.OverlayEntry;

public class OverlayHtmlConfig extends OverlayConfigBase {
	private OverlayEntry.PngEntry initialPngEntry;
	private String trackId;
	
	/**
	 * With this constructor initialPngEntry stays null, so hasInitialPngEntry returns false and
	 * the view model starts at zero size.
	 */
	public OverlayHtmlConfig(String id, String overlay, String trackId) {
		super(id, overlay);
		
		this.trackId = trackId;
	}
	
	public OverlayHtmlConfig(String id, String overlay, String trackId, OverlayEntry.PngEntry initialPngEntry) {
		super(id, overlay);
		
		this.trackId = trackId;
		this.initialPngEntry = initialPngEntry;
	}

	public OverlayEntry.PngEntry getInitialPngEntry() {
		return initialPngEntry;
	}
	
	public String getTrackId() {
		return trackId;
	}
	
	public boolean hasInitialPngEntry() {
		if(initialPngEntry != null)
			return true;
		return false;
	}
	
}
