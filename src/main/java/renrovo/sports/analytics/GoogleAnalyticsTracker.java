/*
 * Sends Google Analytics hits for extensions typed exactly "GoogleAnalytics", using a Tracker that
 * is either injected or fetched with the API key from the logging settings. initTracking must run
 * before track sends anything, because it stores the settings manager and sets the ready flag.
 * deInitTracking drops the tracker and clears that flag.
 */
package renrovo.sports.analytics;

import com.renrovo.tdmf.TrackingExtension;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;

import renrovo.sports.settings.SettingsManager;

import java.util.HashMap;

public class GoogleAnalyticsTracker implements IAnalyticsTracker {

	Tracker mTracker = null;
	SettingsManager mSettingsManager;
	private boolean isInitialized;
	
	public GoogleAnalyticsTracker(Tracker gaTracker) {
		isInitialized = false;
		
		mTracker = gaTracker;
	}
	
	public GoogleAnalyticsTracker() {
		isInitialized = false;
	}

	@Override
	public void trackEvent(TrackingExtension trackingExtension) {

	}

	@Override
	public void track(TrackingExtension trackingExtension) {
		
		// initTracking sets isInitialized, whether the tracker comes from the API key or was
		// given through the constructor or setMTracker.
		if (mTracker != null && isInitialized) {
			// Only the Action and the pageView parameter are sent: Action becomes the hit type,
			// and pageView, which must be a String or absent, becomes the screen name.
			mSettingsManager.getLogger().debug("GoogleAnalyticsTracker track " + trackingExtension.Action + " " + trackingExtension.Parameters.get("pageView"));
	
			HashMap<String, String> hitParameters = new HashMap<String, String>();
	        hitParameters.put("&t", trackingExtension.Action);
	        hitParameters.put("&cd", (String)trackingExtension.Parameters.get("pageView"));
	
	        mTracker.send(hitParameters);
		}
	}

	@Override
	public boolean canParse(TrackingExtension trackingExtension) {

		return "GoogleAnalytics".equals(trackingExtension.Type);
	}

	@Override
	public void deInitTracking() {
		
		if (isInitialized) {
			mSettingsManager.getLogger().debug("GoogleAnalyticsTracker deInitTracking");
			
			// With the tracker cleared, a later initTracking needs either a key or a new tracker
			// from setMTracker before it can become ready again.
			mTracker = null;
			
			isInitialized = false;
		}

	}

	@Override
	public void initTracking(SettingsManager settingsManager) {
		
		mSettingsManager = settingsManager;
		String trackingServiceAPIKey = mSettingsManager.getSettings().getLoggingSettings().getTrackingServiceAPIKey("GoogleAnalytics");
		
		// There are three cases. A non-empty key while not yet ready fetches a tracker for that
		// key and replaces any injected one. Otherwise, with no tracker, nothing becomes ready and
		// a warning is logged. Otherwise the existing tracker is kept and marked ready. For
		// example, a tracker passed to the constructor together with an empty key lands in the
		// third case.
		if (!trackingServiceAPIKey.equals("") && !isInitialized) {
			mSettingsManager.getLogger().debug("GoogleAnalyticsTracker initTracking");
			mTracker = GoogleAnalytics.getInstance(mSettingsManager.getParentActivity()).getTracker(trackingServiceAPIKey);
			
			isInitialized = true;
		} else if (mTracker == null) {
			mSettingsManager.getLogger().warning("GoogleAnalyticsTracker no tracker, no api key - no tracking!");
		} else {
			mSettingsManager.getLogger().debug("GoogleAnalyticsTracker initTracking");
			isInitialized = true;
		}
	}

	@Override
	public void startTracking() {


	}

	@Override
	public void stopTracking() {
	
	}
	
	/**
	 * Does not set the ready flag, so initTracking still has to run before track sends anything.
	 */
	public void setMTracker(Tracker mTracker) {
		this.mTracker = mTracker;
	}

}
