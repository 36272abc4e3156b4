/*
 * Lifecycle contract for trackers: initTracking with settings, then start and stop, track and
 * trackEvent for extensions accepted by canParse, and deInitTracking last.
 */
package renrovo.sports.analytics;

import com.renrovo.tdmf.TrackingExtension;

import renrovo.sports.settings.SettingsManager;

public interface IAnalyticsTracker {
	void track(TrackingExtension mTrackingExtension);
	void trackEvent(TrackingExtension mTrackingExtension);
	boolean canParse(TrackingExtension mTrackingExtension);
	void initTracking(SettingsManager settingsManager);
	void deInitTracking();
	void startTracking();
	void stopTracking();
}
