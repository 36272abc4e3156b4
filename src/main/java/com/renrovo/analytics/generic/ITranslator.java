package com.renrovo.analytics.generic;

import com.renrovo.analytics.AnalyticsEvent;

/**
 * Picks the mapper registered for an event's type.
 */
public interface ITranslator {
    void registerMapper(String eventType, IEventMapper mapper);
    MappedEvent translateEvent(AnalyticsEvent source);
}
