/*
 * Sends one app-view hit for each accepted extension through a Google Analytics Tracker given at
 * construction or through setMTracker. Only extensions typed exactly "GoogleAnalytics" are
 * accepted.
 */
package renrovo.sports.analytics;

import com.renrovo.tdmf.TrackingExtension;
import com.google.analytics.tracking.android.Tracker;

import java.util.HashMap;

public class GASender implements IAnalyticsSender {

	Tracker mTracker = null;

	public GASender(Tracker gaTracker) {
		mTracker = gaTracker;
	}

	@Override
	public boolean canParse(TrackingExtension trackingExtension) {

		return "GoogleAnalytics".equals(trackingExtension.Type);
	}

	@Override
	public void send(TrackingExtension trackingExtension) {

		// The screen name comes from the SCREEN_NAME parameter, which must be a String or absent;
		// an absent key puts null under "&cd".
		HashMap<String, String> hitParameters = new HashMap<String, String>();
        hitParameters.put("&t", "appview");
        hitParameters.put("&cd", (String)trackingExtension.Parameters.get("SCREEN_NAME"));

        mTracker.send(hitParameters);
	}

	public void setMTracker(Tracker mTracker) {
		this.mTracker = mTracker;
	}

}
