/*
 * String options from section "core.overlay": three folder URLs, a PNG entry target defaulting to
 * "mobile", and a base path.
 */
package com.renrovo.settings;

@ISettingsProvider.SettingsSection(name = "core.overlay")
public class OverlaySettings {
    public String overlayDataFolderUrl = "";
    public String htmlDataFolderUrl = "";
    public String renderingDataFolderUrl = "";
    public String pngEntryTarget = "mobile";
    public String basePathLinkCommand = "";
}
