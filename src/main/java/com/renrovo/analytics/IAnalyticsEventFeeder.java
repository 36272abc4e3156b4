package com.renrovo.analytics;

/**
 * The side where receivers register to get every session and tracked event.
 */
public interface IAnalyticsEventFeeder {

	void registerReceiver(IAnalyticsEventReceiver receiver);
}
