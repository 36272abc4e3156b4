/*
 * Holds one boolean from section "core.entitlement", true unless settings override it.
 */
package com.renrovo.settings;

@ISettingsProvider.SettingsSection(name = "core.entitlement")
public class EntitlementSettings {
    public boolean enableCloseVideo = true;
}
