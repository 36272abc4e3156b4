/*
 * Core options from section "core.diva", including a comma-separated list accessor.
 */
package com.renrovo.settings;

import java.util.Arrays;
import java.util.List;

@ISettingsProvider.SettingsSection(name = "core.diva")
public class DivaCoreSettings {
    public String ipServiceUrl = "";
    public boolean vodVideoStartsSpoiled = false;
    public boolean videoSupportsDynamicSpoiler =false;
    public String videoKindsWithDataCsv="";

    public boolean trimmedChapters= true;

    public List<String> getVideoKindsWithData(){
        // "Live,VOD" gives [live, vod]; spaces aren't trimmed, and "" yields one empty element.
        return Arrays.asList(videoKindsWithDataCsv.toLowerCase().split(","));
    }
}
