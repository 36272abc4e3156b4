/*
 * Sink to which the collector forwards sessions and every tracked event.
 */
package com.renrovo.analytics;

public interface IAnalyticsEventReceiver {

	void startSession();
	void stopSession();
	void trackEvent(AnalyticsEvent event);
}
