/*
 * Entry point for reporting events, sessions and shared event arguments.
 */
package com.renrovo.analytics;

public interface IAnalyticsEventTracker {

	void startSession();
	void stopSession();
	void setGenerigArgument(String name, Object value);
	void trackEvent(AnalyticsEvent event);
}
