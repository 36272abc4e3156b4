/*
 * Holds crash-logging and tracking-service settings for section "sports.LoggingSettings", filled
 * by the settings provider through matching public field names. Tracking service types and API
 * keys arrive as two parallel comma-separated strings. The first call to getTrackingServiceAPIKey
 * pairs them, in order, into a map from type to key, and later calls read that map. The
 * service-type constants are names that can be looked up once they are listed in
 * TrackingServiceTypes.
 */
package renrovo.sports.settings.data;

import renrovo.sports.settings.ISettingsProvider;

import java.util.LinkedHashMap;
import java.util.Map;

@ISettingsProvider.SettingsSection(name = "sports.LoggingSettings")
public class LoggingSettings {

	public static final String OMNITURE_SERVICE_TYPE = "Omniture";
	public static final String FLURRY_SERVICE_TYPE = "Flurry";
	public static final String GOOGLE_ANALYTICS_SERVICE_TYPE = "GoogleAnalytics";
	public static final String TRACKINGPIXEL_SERVICE_TYPE = "Sponsor";

	/**
	 * Stays null until the first key lookup or a setter runs. After that, changes to
	 * TrackingServiceTypes or TrackingServiceAPIKeys are ignored unless the setters are called
	 * again.
	 */
	private LinkedHashMap<String, String> TrackingServiceTypesAndKeys;
	public int AndroidLoggingLevel;
	public String CrashLoggingServiceAPIKey;
	public String CrashLoggingServiceType;
	public boolean TrackingServiceEnabled;
	public String TrackingServiceTypes;
	public String TrackingServiceAPIKeys;
	public boolean CrashLoggingServiceEnabled;

	public LoggingSettings() {
		AndroidLoggingLevel = 4;
		CrashLoggingServiceAPIKey = "";
		CrashLoggingServiceEnabled = false;
		CrashLoggingServiceType = "";
		TrackingServiceEnabled = false;
		TrackingServiceTypes = "";
		TrackingServiceAPIKeys = "";
	}

	public int getAndroidLoggingLevel() {
		return AndroidLoggingLevel;
	}

	public String getCrashLoggingServiceAPIKey() {
		return CrashLoggingServiceAPIKey;
	}

	public String getCrashLoggingServiceType() {
		return CrashLoggingServiceType;
	}

	/**
	 * With TrackingServiceTypes "Omniture, Flurry, GoogleAnalytics" and keys "k1,k2", Flurry
	 * yields "k2". GoogleAnalytics yields "" because it got no key, and an unlisted type also
	 * yields "".
	 */
	public String getTrackingServiceAPIKey(String typeName) {

		if(TrackingServiceTypesAndKeys == null) {
			this.setTrackingServiceTypes(TrackingServiceTypes);
			this.setTrackingServiceAPIKeys(TrackingServiceAPIKeys);
		}

		if (TrackingServiceTypesAndKeys != null && TrackingServiceTypesAndKeys.containsKey(typeName)) {
			return TrackingServiceTypesAndKeys.get(typeName);
		}
		
		return "";
	}

	public boolean isCrashLoggingServiceEnabled() {
		return CrashLoggingServiceEnabled;
	}
	
	public boolean isTrackingServiceEnabled() {
		return TrackingServiceEnabled;
	}

	public void setAndroidLoggingLevel(int androidLoggingLevel) {
		this.AndroidLoggingLevel = androidLoggingLevel;
	}

	public void setCrashLoggingServiceAPIKey(String crashLoggingServiceAPIKey) {
		this.CrashLoggingServiceAPIKey = crashLoggingServiceAPIKey;
	}

	public void setCrashLoggingServiceEnabled(boolean crashLoggingServiceEnabled) {
		this.CrashLoggingServiceEnabled = crashLoggingServiceEnabled;
	}

	public void setCrashLoggingServiceType(String crashLoggingServiceType) {
		this.CrashLoggingServiceType = crashLoggingServiceType;
	}

	/**
	 * Must follow setTrackingServiceTypes or setTrackingServiceTypesAndKeys, because it only
	 * updates entries that already exist. Comma-separated keys are trimmed and assigned in
	 * insertion order, and extra keys are dropped. A string without a comma is assigned untrimmed
	 * to every type.
	 */
	public void setTrackingServiceAPIKeys(String trackingServiceKeysString) {

		if(trackingServiceKeysString != null && trackingServiceKeysString.contains(",")){
			String[] split = trackingServiceKeysString.split(",");

			int i = 0;
			for (Map.Entry<String, String> entry : TrackingServiceTypesAndKeys.entrySet()) {
				if (i >= split.length) {
					break;
				}
				entry.setValue(split[i].trim());
				i++;
			}

		}
		else
		{
			if (trackingServiceKeysString != null) {
    			for (Map.Entry<String, String> entry : TrackingServiceTypesAndKeys.entrySet()) {
    				entry.setValue(trackingServiceKeysString);
    			}
    		}
			
		}
	}

	public void setTrackingServiceEnabled(boolean trackingServiceEnabled) {
		this.TrackingServiceEnabled = trackingServiceEnabled;
	}

	/**
	 * Replaces the map, so any earlier keys are lost. String.split drops trailing empty pieces, so
	 * "Flurry," yields only Flurry, while an empty string adds a single "" type.
	 */
	public void setTrackingServiceTypes(String trackingServiceTypesString) {
		TrackingServiceTypesAndKeys = new LinkedHashMap<String, String>();
		
		if(trackingServiceTypesString != null && trackingServiceTypesString.contains(",")){
			String[] split = trackingServiceTypesString.split(",");
			
			for (int i=0;i<split.length;i++){
				String service = split [i].trim();
				TrackingServiceTypesAndKeys.put(service, "");
			}
			
		}
		else
		{
			if(trackingServiceTypesString != null){
				TrackingServiceTypesAndKeys.put(trackingServiceTypesString.trim(), "");
			}
		}
	}

	public void setTrackingServiceTypesAndKeys(LinkedHashMap<String, String> trackingServiceTypesAndKeys) {
		TrackingServiceTypesAndKeys = trackingServiceTypesAndKeys;
	}

}
