/*
 * Turns a CustomSettings object into path entries under the keys Settings.CS1 to Settings.CS6,
 * which a path composer substitutes into templates.
 */
package com.renrovo.path;

import com.renrovo.settings.CustomSettings;

import java.util.HashMap;
import java.util.Map;

public class CustomSettingsPathProvider implements IPathEntryProvider {
    private Map<String, String> map;

    /**
     * Empty strings are dropped, so they leave a stored value in place; null is still put, and
     * PathComposer.setEntriesForData treats null as removal.
     */
    private void setValueForKey(String key, String val) {
        if (!"".equals(val)) {
            map.put(key, val);
        }
    }

    public Map<String, String> entriesFor(Object data) {
        map = new HashMap<>();
        CustomSettings settings = (CustomSettings) data;
        setValueForKey("Settings.CS1", settings.CS1);
        setValueForKey("Settings.CS2", settings.CS2);
        setValueForKey("Settings.CS3", settings.CS3);
        setValueForKey("Settings.CS4", settings.CS4);
        setValueForKey("Settings.CS5", settings.CS5);
        setValueForKey("Settings.CS6", settings.CS6);
        return map;
    }
}
