/*
 * Keeps settings as named sections of string entries and moves them to and from the public fields
 * of annotated classes by reflection. Sections are filled through setAsString, mostly by
 * loadFromProperties, which splits keys like "core.overlay.pngEntryTarget" at the last dot; the
 * properties come from raw resources, a Properties object or text fetched over HTTP. pull and
 * pullList build instances and set the fields whose names match entry keys, first resolving
 * "@type/name" values against Android resources. push and pushList write the field values back as
 * strings, and saveToProperties joins section and name again to rebuild flat keys.
 */
package com.renrovo.settings;

import android.content.Context;
import android.util.SparseArray;

import com.renrovo.diva.common.Exceptional;
import com.renrovo.diva.common.HttpTextProvider;
import com.renrovo.diva.common.ILogger;
import com.renrovo.diva.common.NullLogger;
import com.renrovo.diva.reflection.Reflector;

import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SettingsProvider implements ISettingsProvider {
    private Context context;
    /**
     * Maps a section name to its entries (name to raw string); insertion order drives pullList
     * order and dump output.
     */
    private Map<String, Map<String, String>> values;
    /**
     * NullLogger default lets logging calls run unchecked when the one-argument constructor is
     * used.
     */
    private ILogger logger = NullLogger.instance;

    public SettingsProvider(Context context) {
        this.context = context;
        this.values = new LinkedHashMap<String, Map<String, String>>();
    }
    public SettingsProvider(Context context, ILogger logger) {
        this(context);
        // Keeps the logger returned by getLogger(this), not the one passed in; a null logger here
        // throws.
        this.logger = logger.getLogger(this);
    }

    // Resolves "@type/name" resource references; a leading "@@" escapes a literal '@'.
    private Object checkAndReplacevalueId(String value) {
        // Checked before the single '@' case, so "@@abc" yields the literal "@abc".
        if (value.startsWith("@@")) {
            return value.substring(1);
        } else if (value.startsWith("@")) {
            String name = value.substring(1);
            // A bare "@" comes back unchanged.
            if (name.equals("")) { return value; }
            String[] t = name.split("/");
            // Names without exactly one slash, such as "@foo" or "@a/b/c", are returned as literal
            // text.
            if (t.length != 2) { return value; }
            int id;
            String type = t[0].toLowerCase();
            // getIdentifier returns 0 when no resource matches, which leads to the error branch
            // below.
            id = this.context.getResources().getIdentifier(name, type, this.context.getPackageName());
            if (id > 0) {
                try {
                    // string, bool and integer yield the resource value, which setValueToField
                    // then converts; layout and raw yield the numeric id so an int field receives
                    // it.
                    if (type.equals("string")) {
                        return this.context.getResources().getString(id);
                    } else if (type.equals("bool")) {
                        return this.context.getResources().getBoolean(id);
                    } else if (type.equals("integer")) {
                        return this.context.getResources().getInteger(id);
                    } else if (type.equals("layout")) {
                        return id;
                    } else if (type.equals("raw")) {
                        return id;
                    } else {
                        logger.fail("failed getting string from definition '" + id + "' obtained from identifier name '" + name + "', unsupported identifier '" + type + "'");
                        // Returning null makes internalPull skip the entry, leaving the field at
                        // its default.
                        return null;
                    }
                } catch (Exception e) {
                    logger.fail("failed getting value from id '" + id + "' obtained from identifier name '" + name + "', exception: " + e);
                    return null;
                }
            } else {
                logger.error("failed getting resource id from identifier name '" + name + "'");
                return null;
            }
        }
        // Text without a leading '@' passes through unchanged.
        return value;
    }
    /**
     * A null field is stored as "", so a null String field pushed and pulled again comes back as
     * "".
     */
    private static String convertToString(Object value) {
        return value != null ? value.toString() : "";
    }
    /**
     * Needs an accessible no-argument constructor; failures are rethrown unchecked, so pull and
     * pullList throw instead of logging.
     */
    private <T> T createSettingsInstance(Class<T> clazz) {
        try {
            return clazz.newInstance();
        } catch (Exception e) {
            throw new RuntimeException("cannot create instance of type '" + clazz.getName() + "'", e);
        }
    }
    /**
     * Loads into the given Properties, so keys already present are replaced by the resource's
     * values; this is how defaults get overridden. The stream is closed in finally, and close
     * errors are ignored.
     */
    private static Properties fillPropertiesFromRawResource(Properties p, Context context, int resourceId) throws Exception {
        InputStream is = null;
        try {
            is = context.getResources().openRawResource(resourceId);
            p.load(is);
        } catch (Exception e) {
            throw e;
        } finally {
            if (is != null) {
                try { is.close(); } catch (Exception e) {}
            }
        }
        return p;
    }
    /**
     * Returns null for a missing section unless createIfNotExists is true, in which case an empty
     * section is added.
     */
    private Map<String, String> getSection(String name, boolean createIfNotExists) {
        Map<String, String> section = this.values.get(name);
        if (section == null && createIfNotExists) {
            section = new LinkedHashMap<String, String>();
            this.values.put(name, section);
        }
        return section;
    }
    /**
     * Without the annotation, the fully qualified class name becomes the section name.
     */
    private <T> String getSectionName(Class<T> clazz) {
        SettingsSection section = clazz.getAnnotation(SettingsSection.class);
        if (section != null && section.name() != null) {
            return section.name();
        }
        return clazz.getName();
    }
    /**
     * Fills instance from one section: each entry key must name a field; unknown keys are logged
     * and skipped. Conversion failures, like "abc" into an int field or an unsupported field type,
     * are logged and the loop goes on, so one bad entry doesn't stop the others.
     */
    private <T> T internalPull(T instance, Class<T> clazz, String sectionName) {
        Map<String, String> section = getSection(sectionName, false);

        this.logger.info("providing settings to class '" + clazz.getName() + "' section '" + sectionName + "'");
        if (section == null) {
            // A missing section is only a warning; the instance is returned with its default
            // values.
            this.logger.warning("providing settings to class '" + clazz.getName() + "' section '" + sectionName + "' not found");
        } else {
            for(Map.Entry<String, String> e : section.entrySet()) {
                Reflector.FieldInfo f = Reflector.getField(clazz, e.getKey());
                if (f == null) {
                    this.logger.error("failed to provide settings to class '" + clazz.getName() + "' section '" + sectionName + "' entry name '" + e.getKey() + ", field not found");
                    continue;
                }
                Object value = checkAndReplacevalueId(e.getValue());
                // Null means the reference could not be resolved; the field keeps its current
                // value.
                if (value != null) {
                    try {
                        setValueToField(instance, value, f);
                    } catch (Exception ex) {
                        this.logger.error("failed to provide settings to class '" + clazz.getName() + "' section '" + sectionName + "' entry name '" + f.name + ", exception: " + ex);
                    }
                }
            }
        }
        return instance;
    }
    /**
     * Creates the section if needed and writes every field reported by getAllFields as a string,
     * replacing same-named entries and keeping other keys.
     */
    private <T> T internalPush(T instance, String sectionName) {
        Class<?> clazz = instance.getClass();
        Map<String, String> section = getSection(sectionName, true);
        this.logger.info("acquiring settings from class '" + clazz.getName() + "' section '" + sectionName + "'");
        SparseArray<Reflector.FieldInfo> mapFields = Reflector.getAllFields(clazz);
        // Walks by index and reads keys through keyAt, since SparseArray keys need not be
        // contiguous.
        for(int i = 0; i < mapFields.size(); i++) {
            Reflector.FieldInfo f = mapFields.get(mapFields.keyAt(i));
            try {
                Object value = f.original.get(instance);
                section.put(f.name, convertToString(value));
                this.logger.verbose("acquiring settings entry name '" + f.name + "' value '" + value + "'");
            } catch (Exception e) {
                this.logger.error("failed to acquire settings from class '" + clazz.getName() + "' section '" + sectionName + "' entry name '" + f.name + ", exception: " + e);
            }
        }
        return instance;
    }
    public static SettingsProvider loadFromProperties(Context context, int rawResourceId) throws Exception {
        return loadFromProperties(context, loadPropertiesFromRawResource(context, rawResourceId));
    }
    /**
     * The default resource loads first and the main resource overrides its keys; a
     * defaultRawResourceId of 0 or less means no defaults.
     */
    public static SettingsProvider loadFromProperties(Context context, int rawResourceId, int defaultRawResourceId) throws Exception {
        return loadFromProperties(context, loadPropertiesFromRawResource(context, rawResourceId, defaultRawResourceId));
    }
    public static SettingsProvider loadFromProperties(Context context, int rawResourceId, int defaultRawResourceId, ILogger logger) throws Exception {
        return loadFromProperties(context, loadPropertiesFromRawResource(context, rawResourceId, defaultRawResourceId), logger);
    }
    public static SettingsProvider loadFromProperties(Context context, int rawResourceId, ILogger logger) throws Exception {
        return loadFromProperties(context, loadPropertiesFromRawResource(context, rawResourceId), logger);
    }
    public static SettingsProvider loadFromProperties(Context context, Properties properties) throws Exception {
        return loadFromProperties(context, properties, NullLogger.instance);
    }
    public static SettingsProvider loadFromProperties(Context context, Properties properties, ILogger logger) throws Exception {
        SettingsProvider provider = new SettingsProvider(context, logger);
        // Properties is a Hashtable, so keys arrive in no set order; that order fixes section
        // insertion order and thus the order of indexed entries in pullList. Entry names holding a
        // dot would be split wrongly, since only the last dot separates section from name.
        for(Map.Entry<Object, Object> e : properties.entrySet()) {
            PropertiesFieldInfo f = new PropertiesFieldInfo(e.getKey().toString());
            provider.setAsString(f.section, f.name, e.getValue().toString());
        }
        return provider;
    }
    /**
     * Runs the fetch on a one-thread executor but blocks on get(), so the caller still waits;
     * errors surface from get() as ExecutionException wrapping the cause. The executor is shut
     * down in finally.
     */
    public static SettingsProvider loadFromUrl(final Context context, final String url, final ILogger logger) throws Exception {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        try {
            return executor.submit(new Callable<SettingsProvider>() {
                @Override
                public SettingsProvider call() throws Exception {
                    Exceptional<String> content = new HttpTextProvider().getContent(url);
                    // A failed fetch rethrows the exception carried by Exceptional.
                    if (!content.hasValue())
                        throw content.exception();
                    Properties properties = new Properties();
                    properties.load(new StringReader(content.value()));
                    return loadFromProperties(context, properties, logger);
                }
            }).get();
        } finally {
            executor.shutdown();
        }
    }
    private static Properties loadPropertiesFromRawResource(Context context, int resourceId) throws Exception {
        return fillPropertiesFromRawResource(new Properties(), context, resourceId);
    }
    private static Properties loadPropertiesFromRawResource(Context context, int resourceId, int defaultResourceId) throws Exception {
        // With defaults: load defaultResourceId into fresh Properties, then overlay resourceId on
        // top of it.
        return defaultResourceId <= 0 ? loadPropertiesFromRawResource(context, resourceId) : fillPropertiesFromRawResource(loadPropertiesFromRawResource(context, defaultResourceId), context, resourceId);
    }
    /**
     * Builds flat "section.name" keys from all sections; a section named "" gives ".name", which
     * loadFromProperties splits back into section "" and name "name".
     */
    public static Properties saveToProperties(SettingsProvider provider) {
        Properties properties = new Properties();
        for(Map.Entry<String, Map<String, String>> s : provider.values.entrySet()) {
            String sectionName = s.getKey();
            for(Map.Entry<String, String> v : s.getValue().entrySet()) {
                properties.put(new PropertiesFieldInfo(sectionName, v.getKey()).toString(), v.getValue());
            }
        }
        return properties;
    }
    /**
     * Chooses the conversion by field type: boolean and int fields accept boxed values or strings,
     * String fields take toString() of any value, so a bool resource becomes "true".
     * Boolean.parseBoolean turns anything but "true" (any case) into false; Integer.parseInt
     * throws on "5s". Other field types, such as long or List, throw
     * UnsupportedOperationException, which internalPull logs.
     */
    private void setValueToField(Object classOrInstance, Object value, Reflector.FieldInfo f) throws Exception {
        Class<?> type = value == null ? null : value.getClass();
        Class<?> fieldType = f.type;

        if (fieldType.equals(boolean.class)) {
            if (value != null) {
                if (type == boolean.class) {
                    f.original.setBoolean(classOrInstance, (boolean)value);
                } else if (type == Boolean.class) {
                    f.original.setBoolean(classOrInstance, (Boolean)value);
                } else if (type == String.class) {
                    f.original.setBoolean(classOrInstance, Boolean.parseBoolean((String)value));
                } else {
                    this.logger.error("cannot convert from '" + type + " to " + fieldType);
                }
            }
        } else if (fieldType.equals(int.class)) {
            if (value != null) {
                if (type == int.class) {
                    f.original.setInt(classOrInstance, (int)value);
                } else if (type == Integer.class) {
                    f.original.setInt(classOrInstance, (Integer)value);
                } else if (type == String.class) {
                    f.original.setInt(classOrInstance, Integer.parseInt((String) value));
                } else {
                    this.logger.error("cannot convert from '" + type + " to " + fieldType);
                }
            }
        } else if (fieldType.equals(String.class)) {
            if (value != null) {
                f.original.set(classOrInstance, value.toString());
            }
        } else {
            throw new UnsupportedOperationException("type '" + fieldType + "' is not supported");
        }
    }

    @Override
    public void dump() {
        this.logger.info("============= SETTINGS =============");
        for(Map.Entry<String, Map<String, String>> s : this.values.entrySet()) {
            String sectionName = s.getKey();
            this.logger.info("+ SECTION: " + sectionName);
            for(Map.Entry<String, String> v : s.getValue().entrySet()) {
                this.logger.info(v.getKey() + "=" + v.getValue());
            }
        }
        this.logger.info("=============== END ================");
    }
    @Override
    public String getAsString(String sectionName, String name) {
        this.logger.verbose("getting section '" + sectionName + "' entry name '" + name + "'");
        Map<String, String> section = getSection(sectionName, false);
        if (section == null) {
            this.logger.error("failed getting section '" + sectionName + "', does not exist");
            return null;
        }
        if (!section.containsKey(name)) {
            this.logger.error("failed getting name '" + name + "', does not exist in section '" + sectionName + "'");
            return null;
        }
        return section.get(name);
    }
    @Override
    public <T> T pull(Class<T> clazz) {
        List<T> l = pullList(clazz);
        return l.size() < 1 ? createSettingsInstance(clazz) : l.get(0);
    }
    @Override
    public <T> List<T> pullList(Class<T> clazz) {
        List<T> l = new ArrayList<T>();
        String sectionKey = getSectionName(clazz);
        // Prefix match: for "core.overlay", keys "core.overlay" and "core.overlay[2]" match, but
        // "core.overlayX" doesn't, because the character after the prefix must be '['.
        int sk = sectionKey.length();
        for(String key : this.values.keySet()) {
            if (key.startsWith(sectionKey)) {
                if (key.length() == sk) {
                    // The exact-name section goes in front; indexed sections follow in insertion
                    // order, not index order, so "x[10]" may come before "x[2]".
                    l.add(0, internalPull(createSettingsInstance(clazz), clazz, key));
                } else if (key.charAt(sk) == '[' && key.charAt(key.length() - 1) == ']') {
                    l.add(internalPull(createSettingsInstance(clazz), clazz, key));
                }
            }
        }
        return l;
    }
    @Override
    public <T> T push(T instance) {
        return internalPush(instance, getSectionName(instance.getClass()));
    }
    @Override
    public <T> List<T> pushList(List<T> list) {
        if (list.size() >= 1) {
            String sectionName = getSectionName(list.get(0).getClass());
            for(int i = 0; i < list.size(); i++)
                internalPush(list.get(i), sectionName + "[" + i + "]");
        }
        return list;
    }
    @Override
    public void setAsString(String sectionName, String name, String value) {
        this.logger.verbose("settings section '" + sectionName + "' entry name '" + name + "' value '" + value + "'");
        Map<String, String> section = getSection(sectionName, true);
        section.put(name, value);
    }

    /**
     * Splits a flat properties key into section and name at the last dot, and joins them back with
     * a dot.
     */
    private static class PropertiesFieldInfo {
        public final String section;
        public final String name;

        public PropertiesFieldInfo(String entry) {
            int i = entry.lastIndexOf('.');
            // "core.pushEngine.culture" gives section "core.pushEngine" and name "culture"; a key
            // without a dot lands in section "".
            if (i >= 0) {
                this.section = entry.substring(0, i);
                this.name = entry.substring(i + 1);
            } else {
                this.section = "";
                this.name = entry;
            }
        }
        public PropertiesFieldInfo(String section, String name) {
            this.section = section;
            this.name = name;
        }

        @Override
        public String toString() {
            return this.section + "." + this.name;
        }
    }
}
