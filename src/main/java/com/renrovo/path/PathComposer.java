/*
 * Fills {key} placeholders in path templates with URI-encoded values. Values come from objects
 * passed to compose, read directly from a PathEntry or through a provider registered for the
 * object's class, and from a long-lived store filled by setEntry and setEntriesForData. Keys are
 * lowercased everywhere, so matching ignores case. created builds both maps and must run before
 * any other method.
 */
package com.renrovo.path;

import android.net.Uri;

import com.renrovo.diva.common.ILogger;
import com.renrovo.diva.common.NullLogger;
import com.renrovo.diva.ioc.IInjector;

import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PathComposer implements IPathComposer {
    private static final String UNDEFINED = "undefined";
    /**
     * Matches one brace pair with no nested braces and captures the text between the braces as the
     * key.
     */
    private static final Pattern keyPattern = Pattern.compile("\\{([^\\{\\}]*)\\}", Pattern.CASE_INSENSITIVE);

    @IInjector.Inject private ILogger logger = NullLogger.instance;

    private Map<String, String> entries;
    private Map<String, IPathEntryProvider> providers;

    /**
     * Lowercases only the key inside each placeholder and keeps all other text, so "/a/{V.ID}"
     * becomes "/a/{v.id}".
     */
    private String keyToLower(String path) {
        Matcher matcher = keyPattern.matcher(path);
        StringBuffer sb = new StringBuffer();
        while (matcher.find()) {
            String s = matcher.group(1);
            matcher.appendReplacement(sb, "{" + s.toLowerCase() + "}");
        }
        matcher.appendTail(sb);
        return  sb.toString();
    }

    private Set<String> keysFromPath(String path) {
        Set<String> set = new HashSet<>();
        Matcher matcher = keyPattern.matcher(path);
        while (matcher.find())
            set.add(matcher.group(1));
        return set;
    }

    /**
     * Returns lowercased entries for one object, or null if no provider is registered under its
     * exact runtime class name, so a subclass does not match its parent's registration.
     */
    private Map<String, String> searchEntriesFromProvider(Object data) {
        Map<String, String> map;
        if(data instanceof PathEntry) {
            map = new HashMap<>(1);
            map.put(((PathEntry) data).key.toLowerCase(), ((PathEntry) data).val);
        } else {
            String typeName = data.getClass().getName();
            IPathEntryProvider provider = providers.get(typeName);
            if (provider == null) {
                logger.error("searching entries for type '" + typeName + "' no provider found");
                return null;
            }
            logger.info("searching entries for type '" + typeName + "' calling provider");
            Map<String, String> entries = provider.entriesFor(data);
            map = new HashMap<>(1);
            for (Map.Entry<String, String> e : entries.entrySet())
                map.put(e.getKey().toLowerCase(), e.getValue());
        }
        return map;
    }

    /**
     * For each key the order is: run.random gives the current time in milliseconds, then entries
     * from datas, with a later object overriding an earlier one, then stored entries, else
     * "undefined" with an error logged. For example, "/v/{V.ID}" with a VideoData whose id is "a
     * b" yields "/v/a%20b", and every occurrence of that placeholder is replaced.
     */
    @Override
    public String compose(String path, Object... datas) {
        String pathlc = keyToLower(path);
        logger.info("composing path '" + path + "'");
        Map<String, String> map = new HashMap<>();
        for (Object data : datas) {
            Map<String, String> entries = searchEntriesFromProvider(data);
            if (entries != null)
                map.putAll(entries);
        }

        String result = pathlc;

        Set<String> keys = keysFromPath(pathlc);
        for (String key : keys) {
            String keylc = key.toLowerCase();
            String val;
            if (keylc.equals("run.random")) {
                Date date = new Date();
                val = Long.toString(date.getTime());
            } else if (map.containsKey(keylc)) {
                val = map.get(keylc);
            } else if (entries.containsKey(keylc)) {
                val = entries.get(keylc);
            } else {
                val = UNDEFINED;
                logger.error("composing path '" + path + "' key '" + keylc + "' not found");
            }
            // A key that is present with a null value also becomes "undefined".
            if (val == null)
                val = UNDEFINED;
            logger.info("composing path '" + path + "' key '" + keylc + "' value '" + Uri.encode(val));
            result = result.replace("{" + keylc + "}", Uri.encode(val));
        }

        logger.info("composing path '" + path + "' result '" + result + "'");
        return result;
    }

    @IInjector.InjectCompleted protected void created() {
        this.entries = new ConcurrentHashMap<>();
        this.providers = new ConcurrentHashMap<>();
    };

    public Map<String, String> getEntries() {
        return Collections.unmodifiableMap(entries);
    }

    public String getEntry(String key) {
        return entries.get(key.toLowerCase());
    }

    /**
     * Keyed by the class's full name; registering the same class a second time replaces the
     * earlier provider.
     */
    public void registerProvider(Class<?> objType, IPathEntryProvider provider) {
        logger.info("registering provider for type '" + objType.getName() + "'");
        providers.put(objType.getName(), provider);
    }

    /**
     * A null value removes its key, because the concurrent store cannot hold null; keys that the
     * object does not yield stay as they were.
     */
    @Override
    public void setEntriesForData(Object data) {
        Map<String, String> entries = searchEntriesFromProvider(data);
        if (entries != null)
            for (Map.Entry<String, String> e : entries.entrySet())
                if (e.getValue() != null)
                    this.entries.put(e.getKey(), e.getValue());
                else
                    this.entries.remove(e.getKey());
    }

    public void setEntry(String key, String val) {
        logger.info("setting entry '" + key.toLowerCase() + "' value '" + val + "'");
        this.entries.put(key.toLowerCase(), val);
    }
}
