/*
 * Shows Emediate ads in an EmediateView placed inside a FrameLayout that is looked up by id in the
 * parent activity. init builds the view once. show calls init if the view or the container is
 * missing, copies the extension's parameters into the view, re-attaches it and fetches a campaign.
 * With no view or no data, show hides the container instead. A close button, if one is given, also
 * hides the container.
 */
package renrovo.sports.advertising;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;
import android.widget.LinearLayout.LayoutParams;

import com.renrovo.tdmf.AdvertisingExtension;
import com.emediate.controller.model.Param;
import com.emediate.view.EmediateView;

import renrovo.sports.settings.SettingsManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

/**
 * Emediate advertising class
 * 
 */
public class EmediateAdvertisingPlugin implements INewAdvertisingPlugin
{
	private EmediateView mAdView;	
	private View mCloseButton;
	private FrameLayout mContainer;
	private SettingsManager mSettingsManager;
	private int mContainerId;
	
	/**
	 * Constructor
	 * 
	 * @param settingsManager
	 * @param containerId
	 * @param closeButton
	 */
	public EmediateAdvertisingPlugin(SettingsManager settingsManager, int containerId, View closeButton) 
	{
		mSettingsManager = settingsManager;
		mCloseButton = closeButton;
		mContainerId = containerId;

		if (closeButton != null) {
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
			@Override
			public void onClick(View v) 
			{
				hide();
			}
		});
	}

	/**
	 * Function called to check if this is an Emediate advertising
	 */
	@Override
	public boolean canParse(String pluginID) 
	{
		// Matching ignores case, so "emediate" matches too, and null gives false.
		return "Emediate".equalsIgnoreCase(pluginID);
	}

	/**
	 * Hides adv's container
	 */
	@Override
	public void hide() 
	{
		mSettingsManager.getLogger().debug("EmediateAdvertisingPlugin hide");
		if (mContainer != null) 
		{
			mContainer.setVisibility(View.GONE);
		}
	}

	/**
	 * Initializes adv's container
	 */
	@Override
	public void init() 
	{
		mSettingsManager.getLogger().debug("EmediateAdvertisingPlugin init");
		// This guard stops repeated init calls from building a second view, but only once the
		// container is found; while findViewById returns null, each call looks it up again and
		// builds a fresh view.
		if (mContainer == null)
		{
			mContainer = (FrameLayout) mSettingsManager.getParentActivity().findViewById(mContainerId);

			mAdView = new EmediateView(mSettingsManager.getParentActivity());

			LayoutParams param = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

			mAdView.setLayoutParams(param);
			mAdView.setAdsBaseUrl("http://e2.emediate.se/eas");
			mAdView.setAdsRefreshRate(120);

			if (mContainer != null) 
			{
				mContainer.addView(mAdView);
			}
		}		
	}

	/**
	 * Shows adv's container
	 */
	@Override
	public void show(AdvertisingExtension extData) 
	{
		mSettingsManager.getLogger().debug("EmediateAdvertisingPlugin show");

		if ((mAdView == null) || (mContainer == null))
		{
			init();
		}

		if (mAdView != null && extData != null)
		{
			ArrayList<Param> params_list = new ArrayList<Param>();
			// Each value is cast to String, so a parameter with a non-string value makes show
			// throw before any ad is fetched.
			Iterator<? extends Map.Entry<String, ?>> entries = extData.Parameters.entrySet().iterator();

			while (entries.hasNext()) 
			{
				Map.Entry<String, ?> thisEntry = entries.next();
				Param emediate_param = new Param();
				emediate_param.key = thisEntry.getKey();
				emediate_param.value = (String) thisEntry.getValue();
				params_list.add(emediate_param);
			}

			mSettingsManager.getLogger().debug("EmediateAdvertisingPlugin show params size = "+params_list.size());

			mAdView.setAdsParams(params_list);

			if (mContainer != null) 
			{
				// Clearing first keeps the ad view as the container's only child, because
				// Android's addView throws IllegalStateException for a view that already has this
				// parent.
				mContainer.removeAllViews();
				mContainer.addView(mAdView);
			}

			mAdView.fetchCampaignNormal();

			if (mContainer != null && mContainer.getVisibility() != View.VISIBLE) 
			{
				mContainer.setVisibility(View.VISIBLE);
			}
		}
		else
		{
			// Reached when init could not create the view or when no extension was passed.
			hide();
		}
		
		
	}




}
