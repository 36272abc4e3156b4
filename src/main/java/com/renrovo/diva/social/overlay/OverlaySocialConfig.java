/*
 * Marks social overlays for OverlaySocialFactory, adding nothing to the base location and
 * animation.
 */
package com.renrovo.diva.social.overlay;

import com.renrovo.core.OverlayConfigBase;

public class OverlaySocialConfig extends OverlayConfigBase {
	public OverlaySocialConfig(String overlayLocation, String overlayAnimation) {
		super(overlayLocation, overlayAnimation);
	}
}
