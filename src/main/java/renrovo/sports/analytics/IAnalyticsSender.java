/*
 * Contract for a sender that picks extensions with canParse and sends them.
 */
package renrovo.sports.analytics;

import com.renrovo.tdmf.TrackingExtension;

public interface IAnalyticsSender {
	void send(TrackingExtension mTrackingExtension);
	boolean canParse(TrackingExtension mTrackingExtension);
}
