/*
 * Holds one translated event: a parameter map keyed by name, plus metric and dimension maps keyed
 * by index. The constructor keeps the given maps by reference. The factories fill any slot they
 * are not given with a shared static empty map.
 */
package com.renrovo.analytics.generic;

import java.util.HashMap;
import java.util.Map;

public class MappedEvent {
    private static final Map<String, String> emptyStringMap = new HashMap<>();
    private static final Map<Integer, String> emptyIntegerMap = new HashMap<>();

    public final Map<String, String> event;
    public final Map<Integer, String> customMetric;
    public final Map<Integer, String> customDimension;

    /**
     * Shared result returned when no mapper handles an event; all three of its maps are the static
     * empty ones.
     */
    public static final MappedEvent empty = new MappedEvent(emptyStringMap, emptyIntegerMap, emptyIntegerMap);

    private MappedEvent(Map<String, String> events, Map<Integer, String> customMetrics, Map<Integer, String> customDimensions) {
        this.event = events;
        this.customMetric = customMetrics;
        this.customDimension = customDimensions;
    }

    public static MappedEvent from(Map<String, String> events, Map<Integer, String> customMetrics, Map<Integer, String> customDimensions) {
        return new MappedEvent(events, customMetrics, customDimensions);
    }

    /**
     * Metrics and dimensions both get the shared empty map, so the same map instance appears in
     * many events.
     */
    public static MappedEvent fromEvent(Map<String, String> events) {
        return new MappedEvent(events, emptyIntegerMap, emptyIntegerMap);
    }

    public static MappedEvent fromEventAndDimension(Map<String, String> events, Map<Integer, String> customDimensions) {
        return new MappedEvent(events, emptyIntegerMap, customDimensions);
    }

    public static MappedEvent fromEventAndMetric(Map<String, String> events, Map<Integer, String> customMetrics) {
        return new MappedEvent(events, customMetrics, emptyIntegerMap);
    }
}
