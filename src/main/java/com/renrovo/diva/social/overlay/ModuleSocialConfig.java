/*
 * Holds values that are fixed at construction: the layout resource id, the menu item name, the
 * overlay location and animation, and two string lists that are passed to the posts view model.
 * The list references are stored as given.
 */
package com.renrovo.diva.social.overlay;

import java.util.List;

public class ModuleSocialConfig {

	public final int layoutId;
	public final String overlayLocation;
	public final String overlayAnimation;
	public final String menuActionItemName;
	public final List<String> clientTwitter,clientFacebook;
	
	public ModuleSocialConfig(int layoutId, String menuActionItemName, String overlayLocation, String overlayAnimation,  List<String> clientTwitter, List<String> clientFacebook ) {
		
		this.layoutId = layoutId;
		this.menuActionItemName = menuActionItemName;
		this.overlayAnimation = overlayAnimation;
		this.overlayLocation = overlayLocation;
		this.clientTwitter= clientTwitter;
		this.clientFacebook= clientFacebook;
			
	}
}
