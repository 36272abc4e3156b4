/*
 * Fields of the "social" settings section; the defaults are an empty caption, URL and message,
 * both share buttons off, and 30000 ms polling.
 */
package com.renrovo.diva.social.overlay;

import com.renrovo.settings.ISettingsProvider;

@ISettingsProvider.SettingsSection(name="social")
public class ModuleSocialSettings {
	public String caption = "";
	public String shareHashTag = "";
	public String postsUrl = "";
	public int postsRefreshPollMilliseconds = 30000;
	public boolean buttonFacebookEnable = false;
	public boolean buttonTwitterEnable = false;
	public String message = "";	
}
