/*
 * Holds the "comscore" settings section, which ISettingsProvider pulls and ModuleComscore passes
 * field by field into ComscoreReceiver. Fields with no default stay null or false if the provider
 * leaves them unset.
 */
package com.renrovo.diva.comscore;

import com.renrovo.settings.ISettingsProvider;

@ISettingsProvider.SettingsSection(name="comscore")
public class ComscoreSettings {

	public boolean shouldInitializeLibrary;

	public String customerC2 = "";
	
	public String appName;
	
	public String versionName = "Diva";
	
	public String publisherSecret;
	
	public String liveTransmissionMode;
	
	public String offlineTransmissionMode;
	
	public boolean keepAliveEnabled;
	
	public String pixelURL = "";
	
	public String playlistName = "Diva Playlist";

}
