/*
 * Runs the tracker lifecycle on an Android Handler. Callers post messages whose what code picks
 * init, start, stop, track, trackEvent or deInit, and handleMessage fans that command out to every
 * registered tracker in registration order. The settings manager given at construction is passed
 * to each tracker's initTracking and also used for logging. Track commands carry an ArrayList of
 * TrackingExtension in msg.obj, and each tracker receives only the extensions its canParse
 * accepts.
 */
package renrovo.sports.analytics;

import android.os.Handler;
import android.os.Message;

import com.renrovo.tdmf.TrackingExtension;

import renrovo.sports.settings.SettingsManager;

import java.util.ArrayList;

public class TrackingHandler extends Handler {

	private ArrayList<IAnalyticsTracker> mPlugins = new ArrayList<IAnalyticsTracker>();
	private SettingsManager mSettingsManager;
	
	public TrackingHandler(SettingsManager settingsManager)
	{
		mSettingsManager = settingsManager;
	}
	
	/**
	 * Codes for msg.what; handleMessage ignores any other code.
	 */
	public static interface ITrackingHandlerMessages {
		
		public static final int INIT_TRACKING_COMMAND = 100;
		public static final int START_TRACKING_COMMAND = 101;
		public static final int STOP_TRACKING_COMMAND = 102;
		public static final int TRACK_COMMAND = 103;
		public static final int TRACK_EVENT_COMMAND = 104;
		public static final int DE_INIT_TRACKING_COMMAND = 105;
	}
	
	@Override
	public void handleMessage(Message msg) {
		
		switch (msg.what) {
			case ITrackingHandlerMessages.INIT_TRACKING_COMMAND:
				initTracking();
				break;
			case ITrackingHandlerMessages.START_TRACKING_COMMAND:
				startTracking();
				break;
			case ITrackingHandlerMessages.STOP_TRACKING_COMMAND:
				stopTracking();
				break;
			case ITrackingHandlerMessages.TRACK_COMMAND:
				track(msg.obj);
				break;
			case ITrackingHandlerMessages.TRACK_EVENT_COMMAND:
				trackEvent(msg.obj);
				break;
			case ITrackingHandlerMessages.DE_INIT_TRACKING_COMMAND:
				deInitTracking();
				break;
		}
	}
	
	private void deInitTracking() {
		mSettingsManager.getLogger().debug("TrackingHandler deInitTracking()");

		// The try wraps the whole loop, so an exception from one tracker is logged and the
		// trackers after it miss this command.
		try
		{
			for (IAnalyticsTracker plugin : mPlugins){
				plugin.deInitTracking();
				}
		}
		catch (Exception exception)
		{
			mSettingsManager.getLogger().warning("TrackingHandler deInitTracking() exception = " + exception.getMessage());
		}
		
		
	}

	private void stopTracking() {

		mSettingsManager.getLogger().debug("TrackingHandler stopTracking()");

		try
		{
			for (IAnalyticsTracker plugin : mPlugins){
				plugin.stopTracking();
				}
		}
		catch (Exception exception)
		{
			mSettingsManager.getLogger().warning("TrackingHandler stopTracking() exception = " + exception.getMessage());
		}
	}

	private void initTracking() {

		mSettingsManager.getLogger().debug("TrackingHandler initTracking()");

		try
		{
			for (IAnalyticsTracker plugin : mPlugins){
				plugin.initTracking(mSettingsManager);
				}
		}
		catch (Exception exception)
		{
			mSettingsManager.getLogger().warning("TrackingHandler initTracking() exception = " + exception.getMessage());
		}
		
	}

	private void startTracking() {


		mSettingsManager.getLogger().debug("TrackingHandler startTracking()");

		try
		{
			for (IAnalyticsTracker plugin : mPlugins){
				plugin.startTracking();
				}
		}
		catch (Exception exception)
		{
			mSettingsManager.getLogger().warning("TrackingHandler startTracking() exception = " + exception.getMessage());
		}
		
	}
	
	public void registerPlugin(IAnalyticsTracker plugin)
	{
		// Duplicates are judged by exact runtime class, not by instance. A second Omniture3Tracker
		// with another config file is dropped, while a subclass of it counts as new.
		boolean already = false;
		
		for (IAnalyticsTracker innerPlugin : mPlugins){

			if (innerPlugin.getClass().equals(plugin.getClass())) {
				already = true;

				mSettingsManager.getLogger().debug("TrackingHandler registerPlugin IAnalyticsTracker already registered " + plugin.getClass().getSimpleName());
			}
		}

		if (!already) {

			mPlugins.add(plugin);
		}
	}

	private void track(Object object) {
		
		mSettingsManager.getLogger().debug("TrackingHandler received track()");
		
		try
		{
			// An obj that is null or not a list throws inside the try and is only logged; list
			// elements of another type fail when the loop reaches them.
			ArrayList<TrackingExtension> trackingExtensions = (ArrayList<TrackingExtension>)object;
			
			// Trackers form the outer loop. With extensions [GoogleAnalytics, Omniture] and
			// trackers registered as the Google Analytics one then Omniture4, the first handles
			// the first extension, then Omniture4 handles the second.
			for (IAnalyticsTracker plugin : mPlugins){
				for (TrackingExtension trackingExtension : trackingExtensions) {

					if (plugin.canParse(trackingExtension)) {
						plugin.track(trackingExtension);
					}
				}
			}
		}
		catch (Exception exception)
		{
			mSettingsManager.getLogger().warning("TrackingHandler track() exception = " + exception.getMessage());
		}
	}

	private void trackEvent(Object object) {
		
		mSettingsManager.getLogger().debug("TrackingHandler received trackEvent()");
		
		try
		{
			// Same casting and ordering rules as track, calling trackEvent on each tracker that
			// accepts the extension.
			ArrayList<TrackingExtension> trackingExtensions = (ArrayList<TrackingExtension>)object;
			
			for (IAnalyticsTracker plugin : mPlugins){
				for (TrackingExtension trackingExtension : trackingExtensions) {

					if (plugin.canParse(trackingExtension)) {
						plugin.trackEvent(trackingExtension);
					}
				}
			}
		}
		catch (Exception exception)
		{
			mSettingsManager.getLogger().warning("TrackingHandler trackEvent() exception = " + exception.getMessage());
		}
	}

	
}
