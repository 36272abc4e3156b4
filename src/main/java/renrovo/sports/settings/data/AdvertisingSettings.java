/*
 * Holds advertising settings that the settings provider fills from section
 * "sports.AdvertisingSettings", matching entry names such as AdvertisingServiceEnabled to the
 * public fields by name. Service types and IDs arrive as two parallel comma-separated strings. On
 * the first ID lookup they are paired, in order, into a map from type to ID, and later lookups
 * reuse that map.
 */
package renrovo.sports.settings.data;

import renrovo.sports.settings.ISettingsProvider;

import java.util.LinkedHashMap;
import java.util.Map;

@ISettingsProvider.SettingsSection(name = "sports.AdvertisingSettings")
public class AdvertisingSettings {

	public static final String EMEDIATE_PLUGIN_TYPE = "Emediate";
	public static final String GOOGLE_ADVERTISING_PLUGIN_TYPE = "DFP";
    public static final String SPONSOR_PLUGIN_TYPE = "Sponsor";

	/**
	 * Stays null until getAdvertisingServiceID or a setter builds it. Once built it is not
	 * rebuilt, so later edits to the public strings take effect only through the setters.
	 */
	private LinkedHashMap<String, String> AdvertisingServiceTypesAndIDs;
	public boolean AdvertisingServiceEnabled;
	public String AdvertisingServiceTypes;
	public String AdvertisingServiceIDs;

	public AdvertisingSettings() {
        AdvertisingServiceTypes = "";
        AdvertisingServiceIDs = "";
        AdvertisingServiceEnabled = false;
    }

	public String getAdvertisingServiceID(String typeName) {

		if(AdvertisingServiceTypesAndIDs == null) {
			this.setAdvertisingServiceTypes(AdvertisingServiceTypes);
			this.setAdvertisingServiceIDs(AdvertisingServiceIDs);
		}

		if (AdvertisingServiceTypesAndIDs != null && AdvertisingServiceTypesAndIDs.containsKey(typeName))
			return AdvertisingServiceTypesAndIDs.get(typeName);

        return "";
	}

	public boolean isAdvertisingServiceEnabled() {
		return AdvertisingServiceEnabled;
	}

	public void setAdvertisingServiceEnabled(boolean advertisingServiceEnabled) {
		this.AdvertisingServiceEnabled = advertisingServiceEnabled;
	}

	/**
	 * Must follow setAdvertisingServiceTypes or setAdvertisingServiceTypesAndIDs, because it only
	 * updates entries that already exist. With commas, trimmed IDs go to types in insertion order:
	 * types "Emediate, DFP" and IDs "a1, b2" give Emediate=a1 and DFP=b2. Surplus IDs are dropped
	 * and unmatched types keep "". Without a comma, the whole untrimmed string goes to every type.
	 */
	public void setAdvertisingServiceIDs(String advertisingServiceIDsString) {

			if(advertisingServiceIDsString != null && advertisingServiceIDsString.contains(",")){
				String[] split = advertisingServiceIDsString.split(",");

				int i = 0;
				for (Map.Entry<String, String> entry : AdvertisingServiceTypesAndIDs.entrySet()) {
					if (i >= split.length)
						break;
					entry.setValue(split[i].trim());
					i++;
				}

			}
			else
			{
				if (advertisingServiceIDsString != null) {
					for (Map.Entry<String, String> entry : AdvertisingServiceTypesAndIDs.entrySet()) {
						entry.setValue(advertisingServiceIDsString);
					}
				}
			}
	}

	public void setAdvertisingServiceTypes(String advertisingServiceTypesString) {
		AdvertisingServiceTypesAndIDs = new LinkedHashMap<String, String>();

			if(advertisingServiceTypesString != null && advertisingServiceTypesString.contains(",")){
				String[] split = advertisingServiceTypesString.split(",");

				for (int i=0;i<split.length;i++){
					String service = split [i].trim();
					AdvertisingServiceTypesAndIDs.put(service, "");
				}

			}
			else
			{
				if(advertisingServiceTypesString != null){
					AdvertisingServiceTypesAndIDs.put(advertisingServiceTypesString.trim(), "");
				}
			}
	}

	public void setAdvertisingServiceTypesAndIDs(
			LinkedHashMap<String, String> advertisingServiceTypesAndIDs) {
		AdvertisingServiceTypesAndIDs = advertisingServiceTypesAndIDs;
	}
}
