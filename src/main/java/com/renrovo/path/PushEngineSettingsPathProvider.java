/*
 * Exposes a PushEngineSettings culture value as the single Culture path entry, passing null or
 * empty values through unchanged.
 */
package com.renrovo.path;

import com.renrovo.settings.PushEngineSettings;

import java.util.HashMap;
import java.util.Map;

public class PushEngineSettingsPathProvider implements IPathEntryProvider {
    @Override
    public Map<String, String> entriesFor(Object data) {
        PushEngineSettings pesData = (PushEngineSettings)data;
        Map<String, String> entries = new HashMap<>();
        entries.put("Culture", pesData.culture);
        return entries;
    }
}
