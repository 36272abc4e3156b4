/*
 * Holds the menu sections the module builds from. Each section names the track whose overlay data
 * supplies its actions and the prefix given to their names. It also sets where and how its overlay
 * appears, plus the store filter and the layout. The first constructor builds a one-section list.
 * The varargs one wraps the given sections with Arrays.asList, giving a fixed-size list.
 */
package com.renrovo.overlay.menu;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ModuleMenuConfig {

    public final List<MenuSection> menuSections;

    public ModuleMenuConfig(String trackId, String menuActionsPrefix, String overlayLocation, String overlayAnimation, String actionItemsPattern, int menuLayout) {
        this.menuSections = new ArrayList<MenuSection>();
        this.menuSections.add(new MenuSection(trackId, menuActionsPrefix, overlayLocation, overlayAnimation, actionItemsPattern, menuLayout));
    }

    public ModuleMenuConfig(MenuSection... menuSections) {
        this.menuSections = Arrays.asList(menuSections);
    }

    /**
     * ModuleMenu skips the data subscription for a section whose trackId is empty, but still shows
     * its overlay.
     */
    public final static class MenuSection{

        public final String trackId;
        public final String menuActionsPrefix;
        public final String overlayLocation;
        public final String overlayAnimation;
        public final String actionItemsPattern;
        public final int menuLayout;

        public MenuSection(String trackId, String menuActionsPrefix,
                    String overlayLocation, String overlayAnimation, String actionItemsPattern, int menuLayout) {
            this.trackId = trackId;
            this.menuActionsPrefix = menuActionsPrefix;
            this.overlayLocation = overlayLocation;
            this.overlayAnimation = overlayAnimation;
            this.actionItemsPattern = actionItemsPattern;
            this.menuLayout = menuLayout;
        }
    }

}
