/*
 * One entry of the "videolist" settings section; ModuleTdmfVideoList builds one overlay from each
 * entry.
 */
package com.renrovo.diva.tdmfvideolist.overlay;

import com.renrovo.settings.ISettingsProvider;

@ISettingsProvider.SettingsSection(name = "videolist")
public class ModuleTdmfVideolistSettings
{

    public String url;
    public String caption;
    public String behavior;
    public String feedFormat;

    public ModuleTdmfVideolistSettings()
    {
        url = "";
        caption = "";
        // Until other values are assigned, behavior "modal" selects the modal command and
        // feedFormat "tdmf" selects the Tdmf parser.
        behavior = "modal";
        feedFormat = "tdmf";
    }
}
