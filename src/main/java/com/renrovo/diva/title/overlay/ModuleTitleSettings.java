package com.renrovo.diva.title.overlay;

import com.renrovo.settings.ISettingsProvider;

/**
 * Read from the "title" settings section; logoImagesUrl becomes the base path for team logo URLs
 * and is empty by default.
 */
@ISettingsProvider.SettingsSection(name = "title")
public class ModuleTitleSettings {
    public String logoImagesUrl = "";
}
