/*
 * Starts the app on the white-label sports base: onCreate names the main and splash activity
 * classes and installs a settings manager built from a raw resource, and
 * afterRegisteringDefaultFragments adds the screens this app shows, each under its behaviour key.
 */
package ca.cyletra.sochi;

import android.util.Log;

import com.renrovo.common.AndroidLogger;

import ca.cyletra.sochi.fragments.HomeFragment;
import renrovo.sports.services.FragmentRegistry;
import renrovo.sports.settings.SettingsManager;
import renrovo.sports.whitelabel.SplashActivity;
import renrovo.sports.whitelabel.SportsApplication;
import renrovo.sports.whitelabel.fragments.athletes.AthletesByEventDetailsFragment;
import renrovo.sports.whitelabel.fragments.athletes.AthletesSearchFragment;
import renrovo.sports.whitelabel.fragments.generic.SettingsFragment;
import renrovo.sports.whitelabel.fragments.medals.MedallistFragment;
import renrovo.sports.whitelabel.settings.SavedSettingsManager;

/**
 * The app's start: sets up SportsApplication with the settings in R.raw.cbc_google.
 */
public class SochiApplication extends SportsApplication {

	@Override
	public void onCreate() {
		super.onCreate();
		setInstance(this);
		setMainActivityClass(MainActivity.class);
		setSplashActivityClass(SplashActivity.class);
		// The settings manager reads its configuration from R.raw.cbc_google and logs through an
		// AndroidLogger at Log.INFO; it gets the saved-settings store before it is installed.
		SettingsManager settingsManager = new SettingsManager(this, new AndroidLogger(), R.raw.cbc_google, Log.INFO, false);
		settingsManager.setSavedSettingsManager(SavedSettingsManager.INSTANCE);
		setSettingsManager(settingsManager);
	}

	@Override
	public void afterRegisteringDefaultFragments(FragmentRegistry freg) {
		// Each key ties a fragment class to the main activity; isMedallist, isAthleteList and
		// isAthleteByEvent are also the keys MainActivity gives a full-screen smartphone position,
		// so the two lists must stay in step.
		freg.registerFragment("isHome", getMainActivityClass(), HomeFragment.class);
		freg.registerFragment("isSettings", getMainActivityClass(), SettingsFragment.class);
		freg.registerFragment("isMedallist", getMainActivityClass(), MedallistFragment.class);
		freg.registerFragment("isAthleteList", getMainActivityClass(), AthletesSearchFragment.class);
		freg.registerFragment("isAthleteByEvent", getMainActivityClass(), AthletesByEventDetailsFragment.class);
	}
}
