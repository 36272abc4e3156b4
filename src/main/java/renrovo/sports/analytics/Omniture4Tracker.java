/*
 * Reports extensions typed exactly "Omniture" to Adobe Mobile. initTracking hands the application
 * context to Config, and startTracking and stopTracking resume and pause lifecycle collection.
 * track sends the extension's action as a state and trackEvent sends it as an action, each with
 * the extension's parameters. Every call except initTracking does nothing until it has run, and
 * deInitTracking pauses collection before clearing the context.
 */
package renrovo.sports.analytics;

import com.adobe.mobile.Analytics;
import com.adobe.mobile.Config;
import com.renrovo.tdmf.TrackingExtension;

import renrovo.sports.settings.SettingsManager;

import java.util.Hashtable;

public class Omniture4Tracker implements IAnalyticsTracker {

	SettingsManager mSettingsManager;
	private boolean isInitialized;
	
	public Omniture4Tracker()
	{
		isInitialized = false;
	}
	
	@Override
	public boolean canParse(TrackingExtension trackingExtension) {
		// Case-sensitive, unlike Omniture3Tracker, so "omniture" reaches only that tracker, while
		// both accept "Omniture" when both are registered.
		return "Omniture".equals(trackingExtension.Type);
	}

	@Override
	public void deInitTracking() {
		
		if (isInitialized)
		{
			mSettingsManager.getLogger().debug("Omniture4Tracker deInitTracking");
			
			// Must run while the flag is still set, since stopTracking checks it.
			stopTracking();
			// set context to null
			Config.setContext(null);
			
			isInitialized = false;
		}
	}

	@Override
	public void initTracking(SettingsManager settingsManager) {
		
		mSettingsManager = settingsManager;

		if (!isInitialized) {
			mSettingsManager.getLogger().debug("Omniture4Tracker initTracking");
	
			// set context to application
			Config.setContext(mSettingsManager.getParentApplication());
			
	   		isInitialized = true;
		}
	}

	@Override
	public void startTracking() {
		
		if (isInitialized) {
			mSettingsManager.getLogger().debug("Omniture4Tracker startTracking");
		
			// Collect lifecycle data
			Config.collectLifecycleData();
		}
	}

	@Override
	public void stopTracking() {
		
		if (isInitialized) {
			mSettingsManager.getLogger().debug("Omniture4Tracker stopTracking");
		
			// Stop collecting lifecycle data
			Config.pauseCollectingLifecycleData();
		}
	}

	@Override
	public void track(TrackingExtension trackingExtension) {
		
		if (isInitialized) {
			mSettingsManager.getLogger().debug("Omniture4Tracker track");
			
			// The Hashtable copy rejects null keys and values, so such a parameter throws here and
			// nothing is sent.
			Hashtable<String, Object> params = new Hashtable<String, Object>(trackingExtension.Parameters);
		
			//Send state data to Adobe Analytics
			Analytics.trackState(trackingExtension.Action, params);
		}
	}

	@Override
	public void trackEvent(TrackingExtension trackingExtension) {
		
		if (isInitialized) {
			mSettingsManager.getLogger().debug("Omniture4Tracker trackEvent");
		
			Hashtable<String, Object> params = new Hashtable<String, Object>(trackingExtension.Parameters);
		
			//Send action data to Adobe Analytics 
			Analytics.trackAction(trackingExtension.Action, params);
		}
	}
}
