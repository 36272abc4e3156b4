/*
 * Immutable settings for the play-by-play module, which the module and the overlay factory both
 * receive through injection. The constructor takes the timeline collection first and the layout id
 * second, and it stores overlayTransition in overlayAnimation. menuItemCaption is a string
 * resource id, where 0 means no caption.
 */
package com.renrovo.diva.playbyplay.overlay;

public class ModulePlayByPlayConfig {
    public final int layoutResId;
    public final boolean honorListMarkers;
    public final String timelineCollection;
    public final String menuActionItemName;
    public final int menuItemCaption;
    public final String overlayLocation;
    public final String overlayAnimation;

    public ModulePlayByPlayConfig(String timelineCollection, int layout,
            boolean honorListMarkers, String menuActionItemName,
            int menuItemCaption, String overlayLocation, String overlayTransition) {
        this.layoutResId = layout;
        this.honorListMarkers = honorListMarkers;
        this.timelineCollection = timelineCollection;
        this.menuActionItemName = menuActionItemName;
        this.menuItemCaption = menuItemCaption;
        this.overlayLocation = overlayLocation;
        this.overlayAnimation = overlayTransition;
    }
}
