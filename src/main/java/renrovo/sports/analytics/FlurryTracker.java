/*
 * Wraps a Flurry session behind the tracker lifecycle. initTracking stores the settings manager
 * and sets the ready flag, and is not guarded, so calling it again just replaces the manager.
 * startTracking and stopTracking open and close the Flurry session for the parent activity.
 * deInitTracking, startTracking and stopTracking do nothing until initTracking has run. Only
 * extensions whose Type is exactly "Flurry" are accepted.
 */
package renrovo.sports.analytics;

import com.renrovo.tdmf.TrackingExtension;
import com.flurry.android.FlurryAgent;

import renrovo.sports.settings.SettingsManager;

public class FlurryTracker implements IAnalyticsTracker {

	SettingsManager mSettingsManager;
	private boolean isInitialized;
	
	public FlurryTracker()
	{
		isInitialized = false;
	}

	@Override
	public void trackEvent(TrackingExtension trackingExtension) {

	}

	@Override
	public void track(TrackingExtension trackingExtension) {

	}

	@Override
	public boolean canParse(TrackingExtension trackingExtension) {
		return "Flurry".equals(trackingExtension.Type);
	}

	@Override
	public void deInitTracking() {
		
		if (isInitialized) {
			mSettingsManager.getLogger().debug("FlurryTracker deInitTracking");
			// Runs before the flag is cleared because stopTracking checks isInitialized; in the
			// other order the session would not be ended.
			stopTracking();
			
			isInitialized = false;
		}
		
	}

	@Override
	public void initTracking(SettingsManager settingsManager) {
		
		mSettingsManager = settingsManager;

		mSettingsManager.getLogger().debug("FlurryTracker initTracking");

		isInitialized = true;
	}

	@Override
	public void startTracking() {
		
		if (isInitialized) {
			mSettingsManager.getLogger().debug("FlurryTracker startTracking");
			
			// The session key is looked up under the name "Flurry" in the logging settings on
			// every start.
			FlurryAgent.onStartSession(mSettingsManager.getParentActivity(), mSettingsManager.getSettings().getLoggingSettings().getTrackingServiceAPIKey("Flurry"));
		}
		
	}

	@Override
	public void stopTracking() {
		
		if (isInitialized) {
			mSettingsManager.getLogger().debug("FlurryTracker stopTracking");
			
			FlurryAgent.onEndSession(mSettingsManager.getParentActivity());
		}
	}

}
