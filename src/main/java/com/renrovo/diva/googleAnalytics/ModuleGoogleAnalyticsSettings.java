/*
 * Settings section "googleAnalytics": the tracking id and the screen name used for the
 * session-start view, both defaulting to empty.
 */
package com.renrovo.diva.googleAnalytics;

import com.renrovo.settings.ISettingsProvider;

@ISettingsProvider.SettingsSection(name = "googleAnalytics")
public class ModuleGoogleAnalyticsSettings {
    public ModuleGoogleAnalyticsSettings() {
        trackId = "";
        pageViewName = "";
    }

    public String pageViewName;
    public String trackId;
}
