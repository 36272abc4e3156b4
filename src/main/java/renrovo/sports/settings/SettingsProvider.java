package renrovo.sports.settings;

import android.content.Context;
import android.util.SparseArray;

import com.renrovo.common.ILogger;
import com.renrovo.common.NullLogger;
import com.renrovo.reflection.Reflector;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * The Class SettingsProvider is an ISettingsProvider.
 * It provides settings through an internal map of sections, usually built from a Properties
 * object.<br>
 * Use either a constructor (and set values later)
 * or use a static method loadFromProperties() to get a SettingsProvider instance directly. Supply
 * the raw resource id where the properties are stored. A default resource can also be supplied,
 * whose values are loaded first and then overridden.
 */
public class SettingsProvider implements ISettingsProvider {

	/**
	 * Splits a flat properties key at its last dot, so dots inside a section name are kept:
	 * "sports.GeneralSettings.SharedPreferencesTag" gives section "sports.GeneralSettings" and
	 * name "SharedPreferencesTag".
	 */
	private static class PropertiesFieldInfo {
		public final String section;
		public final String name;

		public PropertiesFieldInfo(final String fullname) {
			int separatorOffset = fullname.lastIndexOf('.');
			/* if fullName doesn't contain a section name, the section stays empty */
			if(separatorOffset >= 0) {
				section = fullname.substring(0, separatorOffset);
				name = fullname.substring(separatorOffset + 1);
			}
			else {
				// A key without any dot is filed under the section named by the empty string.
				section = "";
				name = fullname;
			}
		}

		public PropertiesFieldInfo(final String section,
								   final String name) {
			this.section = section;
			this.name = name;
		}

		@Override
		public String toString() {
			final StringBuilder sb = new StringBuilder();
			// saveToProperties uses this format, and the one-argument constructor splits it back
			// into the same pair. A name in section "" gives ".name", which splits back to section
			// "" and "name".
			sb.append(section).append(".").append(name);
			return sb.toString();
        }
	}

	/** reference to Context through which this instance is created */
	private Context context;
	/** this maps categories (sections) with their own members (fields) */
	private Map<String, Map<String, String>> values;
	/**
	 * Defaults to NullLogger so the logging calls work even when no logger is supplied.
	 */
	private ILogger logger = NullLogger.instance;

	/**
	 * Instantiates a new settings provider given a Context
	 * @param context the Context
     */
	public SettingsProvider(Context context) {
		this.context = context;
		// LinkedHashMap keeps sections in the order they were first added. pullList returns
		// indexed sections in that order.
		this.values = new LinkedHashMap<>();
	}

	/**
	 * Instantiates a new settings provider given a Context . You must also provide a logger.
	 *
	 * @param context the Context
     * @param logger the logger to be used
     */
	public SettingsProvider(Context context, ILogger logger) {
		this(context);
		// The given logger must not be null; only the logger it returns is kept.
		this.logger = logger.getLogger(this);
	}

	/**
	 * If the string has an "@" as first character, the rest is used as the name
	 * of a string resource and the resource's text is returned. A leading "@@"
	 * escapes a literal "@". On failure the string is returned unchanged.
	 *
	 * @param s
	 * @return the string
	 */
	private String checkAndReplaceStringResourceId(String s) {
		// ref to a string resource in our .apk resources, e.g. s = @resource_name
		int id;
		String identifierName;

		// "@@" is checked before "@", so an escaped value only loses one "@" and is never looked
		// up. For example, "@@home" gives "@home".
		if (s.startsWith("@@")) {
			return s.substring(1);
		}

		if (!s.startsWith("@"))
			return s;

		identifierName = s.substring(1);
		// A lone "@" is kept as literal text.
		if(identifierName.equals(""))
			return s;

		id = context.getResources().getIdentifier(identifierName, "string", context.getPackageName());

		// getIdentifier returns 0 when the package has no string resource of that name. The
		// "@name" text is then kept as the value.
		if (id <= 0) {
			logger.error("SettingsProvider failed getting string id from identifier name '" + identifierName + "'");
			return s;
		}

		try {
			s = context.getResources().getString(id);
		}
		catch (Exception e) {
			logger.fail("SettingsProvider failed getting string from id '" + id + "' obtained from identifier name '" + identifierName + "'");
			return s;
		}

		return s;
	}

	/**
	 * Converts a string to a value.
	 *
	 * @param value the value
	 * @param type the type
	 * @return the object
	 */
	private static Object convertStringToValue(String value, Class<?> type) {
		// Strings pass through unchanged. Only primitive boolean, int and float are converted, and
		// other field types throw. Parse failures propagate to the caller, which logs them.
		// parseBoolean yields false for anything but "true", ignoring case.
		Object result = value;

			if (type.equals(Boolean.TYPE)) {
				result = Boolean.parseBoolean(value);
			}
			else if (type.equals(Integer.TYPE)){
				result = Integer.parseInt(value);
			}
			else if (type.equals(Float.TYPE)){
				result = Float.parseFloat(value);
			} else if(!type.equals(String.class)){
				throw new UnsupportedOperationException("type '" + type.getName() + "' is not supported");
			}

		return result;
	}

	/**
	 * Converts a value to string.
	 *
	 * @param value the value
	 * @return the string
	 */
	private static String convertToString(Object value) {
		// A null field value is stored as "". Properties, being a Hashtable, rejects null values.
		String result = "";

		if (value != null)
			result = value.toString();

		return result;
	}

	/**
	 * Creates an instance of settings.
	 *
	 * @param <T> the generic settings type
	 * @param type the type
	 * @return the new settings instance
	 */
	private <T> T createSettingsInstance(Class<T> type) {
		T result;

		try {
			// The settings class needs an accessible no-argument constructor. Any failure is
			// rethrown unchecked.
			result = type.newInstance();
		} catch (Exception e) {
			throw new RuntimeException("SettingsProvider cannot create instance of type '" + type.getName() + "'", e);
		}

		return result;
	}

	/**
	 * Fills a Properties object by loading from a raw resource
	 *
	 * @param p the Properties instance
	 * @param context the Context
	 * @param resourceId the resource id
	 * @return the properties
	 * @throws Exception the exception
	 */
	private static Properties fillPropertiesFromRawResource(Properties p, Context context, int resourceId) throws Exception {
		InputStream reader = null;

		try {
			reader = context.getResources().openRawResource(resourceId);
			// Loading into an existing Properties replaces keys that are already present. This is
			// how the main resource overrides the defaults.
			p.load(reader);
		}
		catch(Exception ex) {
			throw ex;
		}
		finally {
			if(reader != null) {
				// A failure to close is ignored so it cannot replace the load result or its
				// exception.
				try { reader.close(); }
				catch(Exception ex) { }
			}
		}

		return p;
	}

	/**
	 * Gets a section given its name, creating it if missing and requested.
	 *
	 * @param sectionName the section name
	 * @param create whether a missing section is created
	 * @return the section, or null if missing and not created
	 */
	private Map<String, String> getSection(String sectionName, boolean create) {
		Map<String, String> result = values.get(sectionName);

		// Reads pass false, so looking up a missing section never adds an empty one.
		if (result == null && create) {
			result = new LinkedHashMap<String, String>();
			values.put(sectionName, result);
		}

		return result;
	}

	/**
	 * Gets the settings section custom name if annotation is present,
	 * otherwise simply returns the class full name.
	 *
	 * @param <T> the generic type
	 * @return the section name
	 */
	private <T> String getSectionName(Class<T> type) {
		SettingsSection section = type.getAnnotation(SettingsSection.class);
		// Without the annotation, the fully qualified class name is the section name.
		return section != null && section.name() != null ? section.name() : type.getName();
	}

	/**
	 * Internal pull implementation.
	 *
	 * @param <T> the generic settings type
	 * @param entity the entity
	 * @param type the type
	 * @param sectionName the section name
	 */
	private <T> T internalPull(T entity, Class<T> type, String sectionName) {
		// pull section's members
		Map<String, String> section;
		Reflector.FieldInfo f;
		String resolvedValue;

		section = getSection(sectionName, false);

		if (section == null) {
			logger.warning("SettingsProvider providing settings to class '" + type.getName() + "' section '" + sectionName + "' not found");
		}
		else {
			for(Map.Entry<String, String> settingsField : section.entrySet()) {

				f = Reflector.getField(type, settingsField.getKey());

				// An entry with no matching field is logged and skipped; the other entries are
				// still applied.
				if (f== null) {
					logger.error("SettingsProvider failed to provide settings to class '" + type.getName() + "' section '" + sectionName + "' entry name '" + settingsField.getKey() + ", field not found");
				}
				else {
					// "@name" references are resolved at each pull, not when the properties are
					// loaded.
					resolvedValue = checkAndReplaceStringResourceId(settingsField.getValue());

					// A conversion or access failure skips only this field, which keeps its
					// constructor default.
					try {
						f.original.set(entity, convertStringToValue(resolvedValue, f.type));
					} catch (Exception e) {
						logger.error("SettingsProvider failed to provide settings to class '" + type.getName() + "' section '" + sectionName + "' entry name '" + f.name + ", exception: " + e);
					}
				}
			}
		}
		return entity;
	}

	/**
	 * Internally pushes data to master settings.
	 *
	 * @param <T> the generic type
	 * @param entity the entity to push in
	 * @param sectionName the section name
	 */
	private <T> T internalPush(T entity, String sectionName) {
		Class<?> type = entity.getClass();
		Map<String, String> section = getSection(sectionName, true);
		SparseArray<Reflector.FieldInfo> fields = Reflector.getAllFields(type);
		Object fieldValue;

		for(int i = 0; i < fields.size(); i++) {
			Reflector.FieldInfo f = fields.get(fields.keyAt(i));
			try {
				fieldValue = f.original.get(entity);
				// saving into the memory cache
				section.put(f.name, convertToString(fieldValue));
				logger.verbose("SettingsProvider acquiring settings entry name '" + f.name + "' value '" + fieldValue + "'");

			} catch (Exception e) {
				logger.error("SettingsProvider failed to acquire settings from class '" + type.getName() + "' section '" + sectionName + "' entry name '" + f.name + ", exception: " + e);
			}
		}
		return entity;
	}

	/**
	 * Loads a settings file from properties bundled into resources.
	 * If file was not found, does not load anything and throws and exception
     * @param context the Context
	 * @param resourceId Resource id of a valid properties file
	 * @return the new SettingsProvider instance if everything went fine.
	 */
	public static SettingsProvider loadFromProperties(Context context, int resourceId) throws Exception {
		// 0 means there is no default resource.
		return SettingsProvider.loadFromProperties(context, resourceId, 0);
	}
	/**
	 * Loads a settings file from properties bundled into resources. If defaultResourceId
	 * is a valid resource, its properties are loaded first and then overridden by those
	 * of resourceId. Otherwise, you can supply 0 for such cases.
     * @param context the Context
	 * @param resourceId Resource id of a valid properties file
	 * @param defaultResourceId Resource id of the default properties file, or 0
	 * @return the new SettingsProvider instance if everything went fine.
     */
	public static SettingsProvider loadFromProperties(Context context, int resourceId, int defaultResourceId) throws Exception {
		return loadFromProperties(context, loadPropertiesFromRawResource(context, resourceId, defaultResourceId));
	}

	/**
	 * Same as loadFromProperties but allows you to change the instance of the logger.
     * @param context the Context
	 * @param resourceId Resource id of a valid properties file
	 * @param defaultResourceId Resource id of the default properties file, or 0
	 * @return the new SettingsProvider instance if everything went fine.
	 */
	public static SettingsProvider loadFromProperties(Context context, int resourceId, int defaultResourceId, ILogger logger) throws Exception{
		return loadFromProperties(context, loadPropertiesFromRawResource(context, resourceId, defaultResourceId), logger);
	}
	/**
	 * Same as loadFromProperties but allows you to change the instance of the logger.
	 * @param context the Context
	 * @param resourceId Resource id of a valid properties file
	 * @return the new SettingsProvider instance if everything went fine.
	 */
	public static SettingsProvider loadFromProperties(Context context, int resourceId, ILogger logger) throws Exception {
		return loadFromProperties(context, loadPropertiesFromRawResource(context, resourceId), logger);
	}
	/**
	 * Loads settings from an already loaded Properties collection.
     * @param context the Context
	 * @param p the Properties collection from where to construct a SettingsProvider
	 * @return the new SettingsProvider instance if everything went fine.
	 */
	public static SettingsProvider loadFromProperties(Context context, Properties p) {
		return loadFromProperties(context, p, NullLogger.instance);
	}

	/**
	 * Loads settings from an already loaded Properties collection.
	 * @param context the Context
	 * @param p the Properties collection from where to construct a SettingsProvider
	 * @param logger custom logger
	 * @return the new SettingsProvider instance if everything went fine.
     */
	public static SettingsProvider loadFromProperties(Context context, Properties p, ILogger logger) {
		SettingsProvider result = new SettingsProvider(context, logger);

		// Properties iteration order is not the line order of the file. Sections are created in
		// whatever order the entries come.
		for(Map.Entry<Object,Object> e : p.entrySet()) {
			PropertiesFieldInfo fi = new PropertiesFieldInfo(e.getKey().toString());
			result.setAsString(fi.section, fi.name, e.getValue().toString());
		}

		return result;
	}

	/**
	 * Loads properties from a single raw resource
     * @param context the Context
	 * @param resourceId
	 * @return the properties
	 * @throws Exception the exception
     */
	private static Properties loadPropertiesFromRawResource(Context context, int resourceId) throws Exception{
		Properties p = new Properties();
		return fillPropertiesFromRawResource(p, context, resourceId);
	}

	/**
	 * Loads properties from resource, used with defaultResource
     * @param context
	 * @param resourceId
	 * @param defaultResourceId
	 * @return the properties
	 * @throws Exception the exception
     */
	private static Properties loadPropertiesFromRawResource(Context context, int resourceId, int defaultResourceId) throws Exception {

		// Any id of 0 or below skips the default file.
		if (defaultResourceId <= 0)
			return loadPropertiesFromRawResource(context, resourceId);

		// The defaults are loaded first, then the main resource on top. Main keys win, and keys
		// that appear only in the defaults survive.
		Properties p = loadPropertiesFromRawResource(context, defaultResourceId);
		return fillPropertiesFromRawResource(p, context, resourceId);
	}

	/**
	 * Saves sections and members to a properties object.
	 *
	 * @param sp the sp
	 * @return the properties
	 */
	public static Properties saveToProperties(SettingsProvider sp) {
		Properties result = new Properties();

		for(Map.Entry<String, Map<String, String>> section : sp.values.entrySet()) {
			for(Map.Entry<String, String> kvpair : section.getValue().entrySet()) {
				// For example, section "sports.GeneralSettings[1]" and name "EmergencyEnabled"
				// give "sports.GeneralSettings[1].EmergencyEnabled".
				result.put(new PropertiesFieldInfo(section.getKey(), kvpair.getKey()).toString(), kvpair.getValue());
			}
		}

		return result;
	}

	/**
	 * Dump tag=value content for every section, using this provider's logger
	 */
	@Override
	public void dump() {
		logger.debug("SettingsProvider ============= SETTINGS =============");
		for(Map.Entry<String, Map<String, String>> section : values.entrySet()) {
			logger.verbose("+ SECTION: " + section.getKey());
			for(Map.Entry<String, String> kvpair : section.getValue().entrySet()) {
				logger.info(kvpair.getKey() + "=" + kvpair.getValue());
			}
		}
		logger.debug("SettingsProvider =============== END ================");
	}


	/* (non-Javadoc)
	 * @see renrovo.sports.settings.ISettingsProvider#getAsString(java.lang.String, java.lang.String)
	 */
	@Override
	public String getAsString(String sectionName, String name) {
		String s = null;

		// returns null if the section or the name does not exist
		Map<String, String> section = getSection(sectionName, false);

		if (section == null)
			logger.error("SettingsProvider failed getting section '" + sectionName + "', does not exist");
		else {
			// containsKey lets a missing name be logged. Both failure cases return null.
			if (!section.containsKey(name))
				logger.error("SettingsProvider failed getting name '" + name+ "', does not exist in section '" + sectionName + "'");
			else
				s = section.get(name);
		}

		return s;
	}

	/* (non-Javadoc)
	 * @see renrovo.sports.settings.ISettingsProvider#pull(java.lang.Class)
	 */
	@Override
	public <T> T pull(Class<T> type) {
		List<T> list = pullList(type);
		// With no matching section, a new default instance is returned, never null.
		return list.size() < 1 ? 	createSettingsInstance(type) : list.get(0);
	}

	/* (non-Javadoc)
	 * @see renrovo.sports.settings.ISettingsProvider#pullList(java.lang.Class)
	 */
	@Override
	public <T> List<T> pullList(Class<T> type) {
		// search for settings with this name
		String fullSectionName = getSectionName(type);

		int baseSectionNameLen = fullSectionName.length();

		List<T> list = new ArrayList<T>();
		T el;

		for(String sectionName : values.keySet()) {
			// The section name must equal the base name or be the base name followed by "[...]".
			// For base "sports.GeneralSettings", "sports.GeneralSettings[0]" matches but
			// "sports.GeneralSettingsX" does not. The text inside the brackets is not parsed.
			if(sectionName.startsWith(fullSectionName)) {
				if(sectionName.length() == baseSectionNameLen) {
					el = internalPull(createSettingsInstance(type), type, sectionName);
					// The unindexed section goes to the front, so pull prefers it over indexed
					// ones.
					list.add(0, el);
				}
				else if((sectionName.charAt(baseSectionNameLen) == '[') && (sectionName.charAt(sectionName.length() - 1) == ']')) {
					el = internalPull(createSettingsInstance(type), type, sectionName);
					list.add(el);
				}
			}
		}

		return list;
	}

	/* (non-Javadoc)
	 * @see renrovo.sports.settings.ISettingsProvider#push(java.lang.Object)
	 */
	@Override
	public <T> T push(T settings) {
		return internalPush(settings, getSectionName(settings.getClass()));
	}



	/* (non-Javadoc)
	 * @see renrovo.sports.settings.ISettingsProvider#pushList(java.util.List)
	 */
	@Override
	public <T> List<T> pushList(List<T> settings) {

		// An empty list pushes nothing.
		if(settings.size() >= 1) {
			String fullSectionName = getSectionName(settings.get(0).getClass());
			String key;

			for(int i = 0; i < settings.size(); i++) {
				// Every element goes under the first element's section name, e.g.
				// "sports.GeneralSettings[0]", "sports.GeneralSettings[1]".
				key = new StringBuilder(fullSectionName).append("[").append(i).append("]").toString();
				internalPush(settings.get(i), key);
			}
		}

		return settings;
	}

	/* (non-Javadoc)
	 * @see renrovo.sports.settings.ISettingsProvider#setAsString(java.lang.String, java.lang.String, java.lang.String)
	 */
	@Override
	public void setAsString(String sectionName, String name, String value) {
		// Creates the section on first use and replaces any existing value.
		getSection(sectionName, true).put(name, value);
	}
}
