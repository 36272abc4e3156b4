/*
 * Gives a settings screen the app version string from the settings; building it clears the share
 * intent by passing a null item to the settings manager.
 */
package renrovo.sports.viewmodels;

import com.renrovo.interactive.ViewModel;

import renrovo.sports.data.ExtendedItem;
import renrovo.sports.settings.SettingsManager;

public class SettingsViewModel extends ViewModel
{
    SettingsManager mSettingsManager;

    public SettingsViewModel(SettingsManager aSettingsManager, String aBehaviour)
    {
        mSettingsManager = aSettingsManager;
        mSettingsManager.setShareIntent((ExtendedItem) null);
    }

    public String getAppVersion()
    {
        return this.mSettingsManager.getSettings().getAppVersion();
    }

    public void setAppVersion(String aVersion)
    {
    }


}
