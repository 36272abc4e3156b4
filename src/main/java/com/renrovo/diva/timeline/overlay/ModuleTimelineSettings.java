/*
 * Timeline settings section; seekBackMilliseconds defaults to ten seconds.
 */
package com.renrovo.diva.timeline.overlay;

import com.renrovo.settings.ISettingsProvider;

@ISettingsProvider.SettingsSection(name = "timeline")
public class ModuleTimelineSettings {
	public int seekBackMilliseconds = 10000;
}
