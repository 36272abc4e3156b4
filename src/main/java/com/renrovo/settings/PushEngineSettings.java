/*
 * Options from "core.pushEngine": a config URL, a 5000 ms default poll interval, culture "en-US"
 * and three collection names.
 */
package com.renrovo.settings;

@ISettingsProvider.SettingsSection(name = "core.pushEngine")
public class PushEngineSettings {
    public String configUrl = "";
    public int pollMilliseconds = 5000;
    public String culture = "en-US";
    public String overlayCollectionName = "overlaydata";
    public String scoreCollectionName = "score";
    public String timelineCollectionName = "timeline";
}
