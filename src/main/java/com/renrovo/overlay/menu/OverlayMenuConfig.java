/*
 * Overlay settings for a menu: the base location and animation, plus the layout to inflate and the
 * pattern that filters the store's action items.
 */
package com.renrovo.overlay.menu;

import com.renrovo.core.OverlayConfigBase;

public class OverlayMenuConfig extends OverlayConfigBase {

	private int layoutId;
	private String actionItemsPattern;
	
	public OverlayMenuConfig(String overlayLocation, String overlayAnimation, String actionItemsPattern, int layoutId) {
		super(overlayLocation, overlayAnimation);
		this.layoutId = layoutId;
		this.actionItemsPattern = actionItemsPattern;
	}
	public String getActionItemsPattern() {
		return actionItemsPattern;
	}

	public int getLayoutId() {
		return layoutId;
	}
}
