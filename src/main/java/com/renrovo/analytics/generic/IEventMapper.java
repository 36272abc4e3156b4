package com.renrovo.analytics.generic;

import com.renrovo.analytics.AnalyticsEvent;

/**
 * Turns one analytics event into the mapped form a receiver sends.
 */
public interface IEventMapper {
    MappedEvent mapEvent(AnalyticsEvent source);
}
