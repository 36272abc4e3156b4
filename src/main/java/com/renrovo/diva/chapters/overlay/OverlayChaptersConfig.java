/*
 * Config type that marks an overlay as a chapters overlay to the factory, carrying only location
 * and animation.
 */
package com.renrovo.diva.chapters.overlay;

import com.renrovo.core.OverlayConfigBase;

public class OverlayChaptersConfig extends OverlayConfigBase {
	
	public OverlayChaptersConfig(String overlayLocation, String overlayAnimation) {
		super(overlayLocation, overlayAnimation);
	}
}
