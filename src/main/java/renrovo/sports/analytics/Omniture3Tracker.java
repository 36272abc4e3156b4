/*
 * Reports extensions typed "Omniture", in any case, through the ADMS_Measurement shared instance,
 * filtered against a JSON event list read from the app's assets. initTracking runs only once; it
 * stores the settings manager, loads that list and configures the shared instance with the stored
 * RSID and server values. Every other call does nothing before that. track and trackEvent merge
 * the per-event, per-platform parameters over the incoming ones and let subclasses adjust the
 * result. They then send only actions named in the list.
 */
package renrovo.sports.analytics;

import com.adobe.adms.measurement.ADMS_Measurement;
import com.renrovo.tdmf.TrackingExtension;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.stream.JsonReader;

import renrovo.sports.settings.SettingsManager;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Hashtable;

public class Omniture3Tracker implements IAnalyticsTracker {

	private static final String PLATFORM_NAME_TABLET = "tablet";
	private static final String PLATFORM_NAME_SMARTPHONE = "smartphone";
	
	private String mTrackingRSID = "";
	private String mTrackingServer = "";
	
	protected SettingsManager mSettingsManager;
	/**
	 * Parsed entries in file order; the first entry that matches both platform and action supplies
	 * the override parameters.
	 */
	private ArrayList<Omniture3EventConfigParameters> mConfiguredEvents;
	/**
	 * Action names of every parsed entry, whatever its platform; contains matches them
	 * case-sensitively to decide what is sent.
	 */
	private ArrayList<String> mSupportedEvents;
	private String mEventConfigFileName;
	
	private boolean isInitialized;
	
	public Omniture3Tracker(String eventConfigFileName, String trackingRSID, String trackingServer)
	{
		isInitialized = false;
		mEventConfigFileName = eventConfigFileName;
		mConfiguredEvents = new ArrayList<Omniture3EventConfigParameters>();
		mSupportedEvents = new ArrayList<String>();
		mTrackingRSID = trackingRSID;
		mTrackingServer = trackingServer;
	}
	
	/**
	 * Compares the device kind from settings with the entry's Platform, ignoring case. On a tablet
	 * only "tablet" matches, otherwise only "smartphone"; any other value, an empty one included,
	 * never matches.
	 */
	private boolean checkPlatform(String platform)
	{
		return
		(mSettingsManager.getSettings().isTablet() && platform.equalsIgnoreCase(PLATFORM_NAME_TABLET)) ||
		(!mSettingsManager.getSettings().isTablet() && platform.equalsIgnoreCase(PLATFORM_NAME_SMARTPHONE));
	}
	
	private void loadEventConfigParameters()
	{
		
		// load file config omniture events
		InputStream inputStream = null;
		try {
			
			Gson gson = new GsonBuilder().create();
			inputStream = mSettingsManager.getParentApplication().getAssets().open(mEventConfigFileName);
		    JsonReader reader = new JsonReader( new InputStreamReader(inputStream, "UTF-8") );

		    reader.setLenient(true);
		    
		    // Expects an object whose first key is OmnitureEvents, in any case, holding an array
		    // whose elements Gson binds to Omniture3EventConfigParameters. With another first key
		    // its value stays unread, so endObject throws and the catch logs it.
		    reader.beginObject();
		    
		    if (reader.nextName().equalsIgnoreCase("OmnitureEvents")) {
		    	reader.beginArray();
		    	
		    	while (reader.hasNext()) {
		    		
		    		Omniture3EventConfigParameters item = gson.fromJson(reader, Omniture3EventConfigParameters.class);
		    		
		    		mSettingsManager.getLogger().info("Omniture3Tracker loadEventConfigParameters parsed config for event = " + item.ActionName + ", platform = " + item.Platform);
		    		
		    		// Entries are added as soon as they parse, so if a later element fails, the
		    		// ones before it stay loaded.
		    		mConfiguredEvents.add(item);
		    		mSupportedEvents.add(item.ActionName);
		    	}
		    	
		    	reader.endArray();
		    }
		    
		    reader.endObject();
  		
		    reader.close();

		    inputStream.close();

		}
		catch (Exception exception)
		{
			mSettingsManager.getLogger().warning("Omniture3Tracker loadEventConfigParameters parsing exception = " + exception.getMessage());
		}
		finally
		{
			// Closes the stream on the exception path as well; a failure to close is ignored.
			if (inputStream != null) {
				try { inputStream.close(); } catch (Exception closeException) { }
			}
		}
	}
	
	@Override
	public boolean canParse(TrackingExtension trackingExtension) {
		return "Omniture".equalsIgnoreCase(trackingExtension.Type);
	}
	
	
	// allows subclasses to check configuration and insert specific parameters
	protected Hashtable<String, Object> checkConfigurationAndInsertSpecificParams(TrackingExtension item, Hashtable<String, Object> params)
	{
		// Returns the map unchanged here; track and trackEvent go on with whatever map is
		// returned, so an override may return a different one.
		return params;
	}

	@Override
	public void deInitTracking() {
		
		if (isInitialized)
		{
			// Called before the flag is cleared because stopTracking checks isInitialized.
			stopTracking();

			isInitialized = false;
		}
	}

	@Override
	public void initTracking(SettingsManager settingsManager) {
		
		mSettingsManager = settingsManager;

		if (!isInitialized) {
			mSettingsManager.getLogger().debug("Omniture3Tracker initTracking for mTrackingRSID = " + mTrackingRSID + ", mTrackingServer = " + mTrackingServer);
	
			// Loading sits inside the guard, so repeated initTracking calls don't append the same
			// entries again.
			loadEventConfigParameters();
			
	    	// Get a reference to the ADMS_Measurement singleton object
	    	ADMS_Measurement st = ADMS_Measurement.sharedInstance(mSettingsManager.getParentActivity());
	    	 
	    	// Configure the ADMS_Measurement object
	    	st.configureMeasurement(mTrackingRSID, mTrackingServer);
	    	st.setDebugLogging(true);	
			
	   		isInitialized = true;
		}
	}

	
	@Override
	public void startTracking() {
		
		if (isInitialized) {
			mSettingsManager.getLogger().debug("Omniture3Tracker startTracking");
			
			ADMS_Measurement st = ADMS_Measurement.sharedInstance(mSettingsManager.getParentActivity());
			st.startActivity(mSettingsManager.getParentActivity());	
		}
	}

	@Override
	public void stopTracking() {
		
		if (isInitialized) {
			mSettingsManager.getLogger().debug("Omniture3Tracker stopTracking");
			
			ADMS_Measurement st = ADMS_Measurement.sharedInstance();
			
			st.stopActivity();
		}
	}

	@Override
	public void track(TrackingExtension item) {
		
		if (isInitialized) {
			// The incoming parameters are copied into a Hashtable, which rejects null keys and
			// values, so such entries throw here; overrides go into this copy, not into
			// item.Parameters.
			Hashtable<String, Object> params = new Hashtable<String, Object>(item.Parameters);
			ADMS_Measurement st = ADMS_Measurement.sharedInstance();
			
			mSettingsManager.getLogger().info("Omniture3Tracker track supported events = " + mSupportedEvents.toString());
			
			for (Omniture3EventConfigParameters eventItem : mConfiguredEvents)
			{
				// Worked case: an entry {ActionName "Home", Platform "tablet", Parameters
				// {section: "news"}} on a tablet, with action "Home" and parameters {section: "x",
				// id: 1}, gives {section: "news", id: 1}, because configured values win. The loop
				// stops at the first match.
				if (checkPlatform(eventItem.Platform) && eventItem.ActionName.equalsIgnoreCase(item.Action))
				{
					mSettingsManager.getLogger().debug("Omniture3Tracker track config found for item.ActionName = " + item.Action);
					
					if (eventItem.Parameters != null)
					{
						params.putAll(eventItem.Parameters);
					}
					
					break;
				}
			}

			// This check ignores platform and is case-sensitive. On a smartphone "Home" is still
			// sent, with only its own parameters. An action "home" picks up the overrides above
			// but is rejected here.
			if (mSupportedEvents.contains(item.Action))
			{
				params = checkConfigurationAndInsertSpecificParams(item, params);
						
				mSettingsManager.getLogger().info("Omniture3Tracker track TRACKED event = " + item.Action + ", params = " + params.toString());
				
				st.trackAppState(item.Action, params);
			}
			else
			{
				mSettingsManager.getLogger().warning("Omniture3Tracker event = " + item.Action + " NOT SUPPORTED!");
			}
		} 
	}

	@Override
	public void trackEvent(TrackingExtension item) {
		
		if (isInitialized) {
			// Same merge and filtering as track; only the final call differs, using trackEvents
			// instead of trackAppState.
			Hashtable<String, Object> params = new Hashtable<String, Object>(item.Parameters);
			ADMS_Measurement st = ADMS_Measurement.sharedInstance();
			
			mSettingsManager.getLogger().info("Omniture3Tracker trackEvent supported events = " + mSupportedEvents.toString());
			
			for (Omniture3EventConfigParameters eventItem : mConfiguredEvents)
			{
				if (checkPlatform(eventItem.Platform) && eventItem.ActionName.equalsIgnoreCase(item.Action))
				{
					mSettingsManager.getLogger().debug("Omniture3Tracker trackEvent config found for item.ActionName = " + item.Action);
					
					if (eventItem.Parameters != null)
					{
						params.putAll(eventItem.Parameters);
					}
					
					break;
				}
			}

			if (mSupportedEvents.contains(item.Action))
			{
				params = checkConfigurationAndInsertSpecificParams(item, params);
						
				mSettingsManager.getLogger().info("Omniture3Tracker trackEvent TRACKED event = " + item.Action + ", params = " + params.toString());
				
				st.trackEvents(item.Action, params);
			}
			else
			{
				mSettingsManager.getLogger().warning("Omniture3Tracker trackEvent event = " + item.Action + " NOT SUPPORTED!");
			}
		}
	}
}
