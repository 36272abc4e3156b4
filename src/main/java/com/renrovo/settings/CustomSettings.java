/*
 * Six free string slots read from section "core.custom"; each starts as the shared empty-string
 * constant.
 */
package com.renrovo.settings;

@ISettingsProvider.SettingsSection(name = "core.custom")
public class CustomSettings {
    public static final String EmptyString = "";
    public String CS1 = EmptyString;
    public String CS2 = EmptyString;
    public String CS3 = EmptyString;
    public String CS4 = EmptyString;
    public String CS5 = EmptyString;
    public String CS6 = EmptyString;
}
