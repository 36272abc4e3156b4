package ca.cyletra.sochi;

import android.view.View;

import renrovo.sports.PositionManager;
import renrovo.sports.advertising.EmediateAdvertisingPlugin;
import renrovo.sports.advertising.GoogleAdvertisingPlugin;
import renrovo.sports.advertising.GoogleTDMFAdvertisingPlugin;
import renrovo.sports.analytics.Omniture4Tracker;
import renrovo.sports.analytics.TrackingPixelTracker;
import renrovo.sports.settings.data.AdvertisingSettings;
import renrovo.sports.whitelabel.SportsActivity;
import renrovo.sports.whitelabel.SportsActivityResourceIDs;
import renrovo.sports.whitelabel.SportsApplication;
import renrovo.sports.whitelabel.services.OlympicsFragmentManager;

/**
 * The app's main activity: what SportsActivity leaves to its subclass.
 */
public class MainActivity extends SportsActivity {

	@Override
	protected void setupSportsActivity() {
		setActivity(this);
		getAppSettingsManager().setParentActivity(this);
	}

	@Override
	protected void setupSportsFragmentManager(View view) {
		setSportsFragmentManager(new OlympicsFragmentManager(getAppSettingsManager(), getSupportFragmentManager(), view));
	}

	@Override
	protected void afterSettingLoggingServices() {
		getAppSettingsManager().getStatLoggingHandler().registerPlugin(new Omniture4Tracker());
		getAppSettingsManager().getStatLoggingHandler().registerPlugin(new TrackingPixelTracker("android", "androidtab"));
	}

	/**
	 * Registers a plugin for each advertising type the settings name: DFP with the settings' unit
	 * id, or with the one the feed's extension brings when the settings give none, and Emediate.
	 */
	@Override
	protected void afterSettingAdvertisingServices() {
		AdvertisingSettings settings = getAppSettings().getAdvertisingSettings();
		for (String type : settings.AdvertisingServiceTypes.split(",")) {
			if (type.trim().equals(AdvertisingSettings.GOOGLE_ADVERTISING_PLUGIN_TYPE))
				getAppSettingsManager().getAdvertisingHandler().registerPlugin(settings.getAdvertisingServiceID(type.trim()).equals("")
						? new GoogleTDMFAdvertisingPlugin(getAppSettingsManager(), SportsActivityResourceIDs.ADVERTISEMENT_LAYOUT_RESID, SportsApplication.GOOGLE_DEFAULT_AD_SIZES, null)
						: new GoogleAdvertisingPlugin(getAppSettingsManager(), SportsActivityResourceIDs.ADVERTISEMENT_LAYOUT_RESID, SportsApplication.GOOGLE_DEFAULT_AD_SIZES, null));
			else if (type.trim().equals(AdvertisingSettings.EMEDIATE_PLUGIN_TYPE))
				getAppSettingsManager().getAdvertisingHandler().registerPlugin(new EmediateAdvertisingPlugin(getAppSettingsManager(), SportsActivityResourceIDs.ADVERTISEMENT_TOP_LAYOUT_RESID, null));
		}
	}

	/**
	 * Screens that the default registration leaves out: medallists of a medal row, athlete search
	 * and athletes of an event.
	 */
	@Override
	protected void afterRegisteringPositionsForDefaultBehaviours(PositionManager positionManager) {
		positionManager.registerPositionSmartphoneForBehaviour("isMedallist", FRAGMENT_POSITION_FULL);
		positionManager.registerPositionSmartphoneForBehaviour("isAthleteList", FRAGMENT_POSITION_FULL);
		positionManager.registerPositionSmartphoneForBehaviour("isAthleteByEvent", FRAGMENT_POSITION_FULL);
	}
}
