/*
 * Holds the raw resource id of the event mapping file.
 */
package com.renrovo.diva.googleAnalytics;

public class ModuleGoogleAnalyticsConfig {

    public final int mappingsfileId;

	public ModuleGoogleAnalyticsConfig(int mappingsfileId){
		this.mappingsfileId = mappingsfileId;
    }
}
