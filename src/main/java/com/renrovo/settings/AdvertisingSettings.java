/*
 * Advertising URL and name, filled from the "core.advertising" settings section.
 */
package com.renrovo.settings;

@ISettingsProvider.SettingsSection(name = "core.advertising")
public class AdvertisingSettings {
    public String url = "";
    public String name = "";
}
