/*
 * Routes each event to the mapper registered for its type string and returns that mapper's result,
 * or MappedEvent.empty when no mapper is registered for the type.
 */
package com.renrovo.analytics.generic;

import com.renrovo.analytics.AnalyticsEvent;

import java.util.HashMap;
import java.util.Map;

public class Translator implements ITranslator {
    private Map<String, IEventMapper> eventMappers = new HashMap<>();

    public Translator() {
    }

    @Override
    public void registerMapper(String eventType, IEventMapper mapper) {
        // A second registration for the same type replaces the first.
        eventMappers.put(eventType, mapper);
    }

    @Override
    public MappedEvent translateEvent(AnalyticsEvent source) {
        if (eventMappers.containsKey(source.getType())) {
            return eventMappers.get(source.getType()).mapEvent(source);
        }
        return MappedEvent.empty;
    }
}
