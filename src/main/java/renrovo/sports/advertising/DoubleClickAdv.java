package renrovo.sports.advertising;

import android.app.Activity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.doubleclick.DfpAdView;

/**
 * Double Click advertising class
 * 
 */
public class DoubleClickAdv implements IAdvertisingPlugin {

	private Activity mActivity;
	private DfpAdView mAdView;
	private String mUnitID;
	private AdSize[] mListSize;
	private View mCloseButton;
	private View mContainer;

	/**
	 * Constructor
	 * 
	 * @param activity
	 * @param container
	 * @param sizes
	 * @param unitId
	 */
	public DoubleClickAdv(Activity activity, View container, AdSize[] sizes, String unitId)
	{
		// A null close button skips the listener setup.
		this(activity, container, sizes, unitId, null);
	}

	/**
	 * Constructor
	 * 
	 * @param activity
	 * @param container
	 * @param sizes
	 * @param unitId
	 * @param closeButton
	 */
	public DoubleClickAdv(Activity activity, View container, AdSize[] sizes, String unitId, View closeButton)
	{
		mActivity = activity;
		mCloseButton = closeButton;
		mListSize = sizes;
		mUnitID = unitId;
		mContainer = container;

		if (closeButton != null) {
			this.setButtonListener();
		}
		
		// Creating the view here means one DfpAdView per instance, bound to the given unit and
		// sizes.
		mAdView = new DfpAdView(mActivity, mListSize, mUnitID);
		
		((RelativeLayout)mContainer).addView(mAdView, 0);

	}

	/**
	 * Function that sets the close button listener
	 */
	private void setButtonListener() {
		mCloseButton.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				hide();
			}

		});
	}
	
	/**
	 * Checks whether this plugin handles the given advertising type
	 */
	public boolean canParse(String pluginID) {
		// Case-sensitive exact match.
		return "GoogleAdvertising".equals(pluginID);
	}
	
	/**
	 * Gets DfpAdView object from this plugin
	 * 
	 * @return DfpAdView
	 */
	public DfpAdView getAdView(){
		return mAdView;
	}

	/**
	 * Hides adv's container
	 */
	public void hide() {
			// Only the container is hidden; show() makes it visible again and loads a new ad.
			mContainer.setVisibility(View.GONE);
	}

	/**
	 * Loads a new ad into the ad view
	 */
	public void show() {
		
		mContainer.setVisibility(View.VISIBLE);

		AdRequest request = new AdRequest(); 

		mAdView.loadAd(request);
		
	}

}
