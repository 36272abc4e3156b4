package com.renrovo.entitlement.embedded;

import com.renrovo.settings.ISettingsProvider;

/**
 * The requestUrl is composed by the path composer before each request. A heartbeatPingMillis of
 * 1000 or less means no heartbeat until the server sets one.
 */
@ISettingsProvider.SettingsSection(name = "entitlement")
public class ModuleEmbeddedEntitlementSettings {
	public String requestUrl = "";
	public String playerType = "";
	public int heartbeatPingMillis = 0;
}
