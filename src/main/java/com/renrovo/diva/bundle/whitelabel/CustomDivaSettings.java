package com.renrovo.diva.bundle.whitelabel;

import com.renrovo.settings.ISettingsProvider;

/**
 * Fields map to the diva.customs settings section; initializers give their defaults.
 */
@ISettingsProvider.SettingsSection(name = "diva.customs")
public class CustomDivaSettings {
	
	/**
	 * Sets if google analytics user tracking service is used.
	 */
	public boolean googleAnalyticsActive = true;

}
