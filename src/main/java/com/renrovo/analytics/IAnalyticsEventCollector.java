/*
 * Combines event tracking, feeding and disposal into one collector contract.
 */
package com.renrovo.analytics;

import com.renrovo.diva.reactive.IDisposable;

public interface IAnalyticsEventCollector extends IAnalyticsEventTracker, IAnalyticsEventFeeder, IDisposable {

}
