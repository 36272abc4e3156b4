/*
 * Holds general app options for section "sports.GeneralSettings": startup behaviour, a minimum RAM
 * threshold for search, a shared-preferences tag, settings-fragment behaviour, layout colours and
 * two feature flags. The settings provider builds it with the no-argument constructor and sets
 * each field whose name appears as an entry, converting the text to boolean, int or String as the
 * field requires.
 */
package renrovo.sports.settings.data;

import renrovo.sports.data.Layout;
import renrovo.sports.settings.ISettingsProvider;

@ISettingsProvider.SettingsSection(name = "sports.GeneralSettings")
public class GeneralSettings {

	public String DefaultBehaviourOpenedOnStartup;
	/**
	 * Entry text must parse as an int, for example "512". Anything else fails in Integer.parseInt,
	 * and the provider logs the error and leaves 0.
	 */
	public int MinimumDeviceRAMToEnableSearch;
	public String SharedPreferencesTag;
	public String SettingsFragmentBehaviour;

	/**
	 * This field is not a boolean, int, float or String, so the provider's text conversion rejects
	 * an entry for it and logs the error. It is null by default and can be set through
	 * setExtensionLayoutColors.
	 */
	public Layout ExtensionLayoutColors;

	public boolean SaveForLaterEnabled;
	public boolean EmergencyEnabled;

	public GeneralSettings() {
		DefaultBehaviourOpenedOnStartup = "";
		MinimumDeviceRAMToEnableSearch = 0;
		SharedPreferencesTag = "";
		SettingsFragmentBehaviour = "";
		ExtensionLayoutColors = null;
		SaveForLaterEnabled = false;
		EmergencyEnabled = false;
	}

	public String getDefaultBehaviourOpenedOnStartup() {
		return DefaultBehaviourOpenedOnStartup;
		}

	public Layout getExtensionLayoutColors() {
		return ExtensionLayoutColors;
		}

	public int getMinimumDeviceRAMToEnableSearch() {
		return MinimumDeviceRAMToEnableSearch;
	}

	public String getSettingsFragmentBehaviour() {
		return SettingsFragmentBehaviour;
	}

	public String getSharedPreferencesTag() {
		return SharedPreferencesTag;
	}

	public boolean isEmergencyEnabled() {
		return EmergencyEnabled;
	}

	public boolean isSaveForLaterEnabled() {
		return SaveForLaterEnabled;
	}

	public void setDefaultBehaviourOpenedOnStartup(
			String defaultBehaviourOpenedOnStartup) {
		DefaultBehaviourOpenedOnStartup = defaultBehaviourOpenedOnStartup;
	}

	public void setEmergencyEnabled(boolean emergencyEnabled) {
		EmergencyEnabled = emergencyEnabled;
	}

	public void setExtensionLayoutColors(Layout mainLayoutColors) {
		ExtensionLayoutColors = mainLayoutColors;
	}

	public void setMinimumDeviceRAMToEnableSearch(
			int minimumDeviceRAMToEnableSearch) {
		MinimumDeviceRAMToEnableSearch = minimumDeviceRAMToEnableSearch;
	}

	public void setSaveForLaterEnabled(boolean saveForLaterEnabled) {
		SaveForLaterEnabled = saveForLaterEnabled;
	}

	public void setSettingsFragmentBehaviour(String settingsFragmentBehaviour) {
		SettingsFragmentBehaviour = settingsFragmentBehaviour;
	}

	public void setSharedPreferencesTag(String sharedPreferencesTag) {
		SharedPreferencesTag = sharedPreferencesTag;
	}

}
