/*
 * Video data source from "core.videoData": a URL, a video id and a 5000 ms poll interval.
 */
package com.renrovo.settings;

@ISettingsProvider.SettingsSection(name = "core.videoData")
public class VideoDataSettings {
    public String url = "";
    public String videoId = "";
    public int pollMilliseconds = 5000;
}
