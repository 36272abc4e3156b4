/*
 * Turns an analytics event into a MappedEvent by filling text templates with the event's
 * parameters. The put methods fill three template tables: output parameter names, custom dimension
 * indexes and custom metric indexes. mapEvent then runs every template through fillFormat.
 * Placeholders are written as {name} and are matched against parameter names without regard to
 * case. A placeholder whose name has no parameter becomes the text undefined.
 */
package com.renrovo.analytics.generic;

import com.renrovo.analytics.AnalyticsEvent;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GenericMapper implements  IEventMapper {
    private static final Map<Integer, String> emptyIntegerMap = new HashMap<>();
    /**
     * Captures the text between a brace pair that holds no other braces, so {a{b}} yields only b.
     */
    private final Pattern keyPattern = Pattern.compile("\\{([^\\{\\}]*)\\}", Pattern.CASE_INSENSITIVE);
    private static final String UNDEFINED = "undefined";
    private Map<String, String> ga2daParamMap;
    private Map<Integer, String> customDimension;
    private Map<Integer, String> customMetrics;

    public GenericMapper() {
        ga2daParamMap = new HashMap<>();
        customDimension = new HashMap<>();
        customMetrics = new HashMap<>();
    }

    /**
     * The whole template is lowercased before substitution, so literal text comes out lowercase
     * while inserted values keep their case: "Play {Title} in {Zone}" with title=Intro gives "play
     * Intro in undefined".
     */
    private String fillFormat(String format, Map<String, Object> parameters) {
        String formatLower = format.toLowerCase();
        Set<String> keys = keysFromFormat(formatLower);

        // A template with no placeholders is returned unchanged, with its original case.
        if (keys.isEmpty()) {
            return format;
        }

        // Parameter names are lowercased once per call so that they line up with the lowercased
        // placeholder names.
        Map<String, Object> lowerMap = transformKeyInMapToLowerCase(parameters);

        for (String k : keys) {
            String key = k.toLowerCase();
            if (!lowerMap.containsKey(key)) {
                formatLower = formatLower.replace("{" + key + "}", UNDEFINED);
            } else {
                formatLower = formatLower.replace("{" + key + "}", lowerMap.get(key).toString());
            }
        }
        return formatLower;
    }

    private Set<String> keysFromFormat(String format) {
        Set<String> keys = new HashSet<>();
        Matcher matcher = keyPattern.matcher(format);
        while (matcher.find()) {
            keys.add(matcher.group(1));
        }
        return keys;
    }

    private Map<String, String> mapArguments(Map<String, Object> parameters) {
        Map<String, String> result = new HashMap<>();
        for (String s : ga2daParamMap.keySet()) {
            String mappedKey = ga2daParamMap.get(s);
            String mappedValue = fillFormat(mappedKey, parameters);
            result.put(s, mappedValue);
        }
        return result;
    }

    private Map<Integer, String> mapDimension(Map<String, Object> parameters) {
        // With no dimensions configured, the shared static empty map is returned rather than a new
        // one, so every such call gets the same instance.
        if (customDimension.size() < 1) {
            return emptyIntegerMap;
        }
        Map<Integer, String> result = new HashMap<>();
        for (Integer i : customDimension.keySet()) {
            result.put(i, fillFormat(customDimension.get(i), parameters));
        }
        return result;
    }

    private Map<Integer, String> mapMetrics(Map<String, Object> parameters) {
        if (customMetrics.size() < 1) {
            return emptyIntegerMap;
        }
        Map<Integer, String> result = new HashMap<>();
        for (Integer i : customMetrics.keySet()) {
            result.put(i, fillFormat(customMetrics.get(i), parameters));
        }
        return result;
    }

    private Map<String, Object> transformKeyInMapToLowerCase(Map<String, Object> original) {
        Map<String, Object> lowerKeysMap = new HashMap<>();
        for (Map.Entry<String,Object> e : original.entrySet()) {
            lowerKeysMap.put(e.getKey().toLowerCase(), e.getValue());
        }
        return lowerKeysMap;
    }

    @Override
    public MappedEvent mapEvent(AnalyticsEvent source) {
        // Each of the three tables is filled independently from the same parameter map.
        return MappedEvent.from(mapArguments(source.getAll()), mapMetrics(source.getAll()), mapDimension(source.getAll()));
    }

    /**
     * Repeating a key replaces the earlier template; the template is stored as given and
     * lowercased only when it is filled.
     */
    public void putParamMapping(String ga2daKey, String dynamicString) {
        ga2daParamMap.put(ga2daKey, dynamicString);
    }

    public void putDimension(Integer index, String value) {
        customDimension.put(index, value);
    }

    public void putMetric(Integer index, String value) {
        customMetrics.put(index, value);
    }
}
