/*
 * Shows Google DFP banner ads, taking the unit id only from each extension it is given. Every show
 * creates a new DfpAdView from the extension's unit_id, clears the container found by id in the
 * parent activity, adds the new view, loads a request built from the extension and makes the
 * container visible. init only logs. hide makes the container gone once show has found it.
 * Exceptions in show are logged as warnings and not rethrown.
 */
package renrovo.sports.advertising;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;

import com.renrovo.tdmf.AdvertisingExtension;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.doubleclick.DfpAdView;
import com.google.ads.doubleclick.DfpExtras;
import com.google.gson.internal.LinkedTreeMap;

import renrovo.sports.settings.SettingsManager;

import java.util.HashMap;

/**
 * Double Click advertising class
 * 
 */
public class GoogleTDMFAdvertisingPlugin implements INewAdvertisingPlugin
{
	private SettingsManager mSettingsManager;
	private DfpAdView mAdView;
	private AdSize[] mSizes;
	private View mCloseButton;
	private FrameLayout mContainer;
		
	private int mContainerId;

	public static final String ANDROID_TABLET = "androidtab";
	public static final String ANDROID_SMARTPHONE = "android";
	public static final String UNIT_ID = "unit_id";
	public static final String ADDITIONAL_PARAMETERS = "additionalParameters";

	/**
	 * Constructor
	 * 
	 * @param settingsManager
	 * @param containerId
	 * @param sizes
	 * @param closeButton
	 */
	public GoogleTDMFAdvertisingPlugin(SettingsManager settingsManager, int containerId, AdSize[] sizes, View closeButton)
	{
		mSettingsManager = settingsManager;
		mCloseButton = closeButton;
		mSizes = sizes;
		mContainerId = containerId;

		if (closeButton != null) 
		{
			setButtonListener();
		}
	}

	/**
	 * Function that sets the close button listener
	 */
	private void setButtonListener() 
	{
		mCloseButton.setOnClickListener(new OnClickListener() 
		{
			public void onClick(View v) 
			{
				hide();
			}
		});
	}

	/**
	 * Function called to check if this is a Google-DFP advertising
	 */	
	@Override
	public boolean canParse(String pluginID) 
	{
		// Accepts the same "DFP" type as GoogleAdvertisingPlugin, so if both are registered with
		// one handler, each of them is shown for every DFP extension.
		return "DFP".equals(pluginID);
	}

	/**
	 * Hides adv's container
	 */
	@Override
	public void hide() 
	{
		// The log uses the runtime class name, so a subclass logs under its own name.
		mSettingsManager.getLogger().debug(getClass().getSimpleName()+" hide");
		
		if (mContainer != null)
		{
			mContainer.setVisibility(View.GONE);
		
		}
		
	}



	/**
	 * Only logs; the ad view is created on each show
	 */
	@Override
	public void init() 
	{
		mSettingsManager.getLogger().debug(getClass().getSimpleName()+" init");
	}

	/**
	 * Loads an incoming adv ad and shows adv's container
	 */
	@Override
	public void show(AdvertisingExtension extData) 
	{
		try {
				// A null extData or a non-string unit_id throws here and ends in the catch, so
				// nothing is shown.
				String extDataUnitID = (String) extData.Parameters.get(UNIT_ID);
				mSettingsManager.getLogger().debug(getClass().getSimpleName()+" show unitID = "+extDataUnitID);

				mAdView = new DfpAdView(mSettingsManager.getParentActivity(), mSizes, extDataUnitID);

				mContainer = (FrameLayout) mSettingsManager.getParentActivity().findViewById(mContainerId);
				
				// Clearing drops the ad view from the previous show, so the container holds only
				// the newest one.
				mContainer.removeAllViews();
				mContainer.addView(mAdView);

				AdRequest request = createRequest(extData);
				mAdView.loadAd(request);

				mContainer.setVisibility(View.VISIBLE);
			
		} catch (Exception e) 
		{
			mSettingsManager.getLogger().warning(getClass().getSimpleName()+" show exception = "+e.getMessage());
		}
		
	}

	/**
	 * Creates the request to send to Google-DFP. It manages the additional parameters like android/androidtab
	 * 
	 * @param extData
	 * @return
	 */
	private AdRequest createRequest(AdvertisingExtension extData)
	{
		AdRequest request = new AdRequest(); 

		// Example: on a phone, additionalParameters {"pos":"top"} is sent as extras
		// {"pos":"top","type":"android"}. With no additionalParameters the request has no extras.
		if (extData.Parameters.get(ADDITIONAL_PARAMETERS) != null)
		{
			Object o_map=extData.Parameters.get(ADDITIONAL_PARAMETERS);

			boolean isTablet = mSettingsManager.getSettings().isTablet();

			String value_type = (isTablet) ? ANDROID_TABLET : ANDROID_SMARTPHONE;

			// The cast expects Gson's map type; any other map type throws ClassCastException,
			// which show catches and logs.
			HashMap<String, String> param_map = new HashMap<String,String>((LinkedTreeMap<String, String>)o_map);
			param_map.put("type", value_type);

			mSettingsManager.getLogger().debug(getClass().getSimpleName()+" createRequest param_map = "+param_map.toString()+", param_map class = "+param_map.getClass());

			DfpExtras dfp = new DfpExtras();
			dfp.setExtras(param_map);
			request.setNetworkExtras(dfp);
		}

		return request;
	}

}
