/*
 * Shows the settings screen. Each call to onCreateView sets the app orientation, sends an ADV_HIDE
 * message to the advertising handler, inflates the settings layout bound to a new
 * OlympicsSettingsViewModel, and sets the activity title to the upper-cased settings string.
 */
package renrovo.sports.whitelabel.fragments.generic;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.app.SherlockFragment;
import com.renrovo.common.ILogger;
import com.renrovo.interactive.ViewBinder;

import renrovo.sports.settings.SettingsManager;
import renrovo.sports.whitelabel.R;
import renrovo.sports.whitelabel.SportsApplication;
import renrovo.sports.whitelabel.viewmodels.OlympicsSettingsViewModel;
import renrovo.sports.data.HandlerMessages;

/**
 * Extends SherlockFragment directly, so it has none of the view model fields or setup that the
 * other fragments get from BaseFragment.
 */
public class SettingsFragment extends SherlockFragment {
	//===========================================================================================
	//  Private Members
	//===========================================================================================
	private final ILogger 			mLogger; 
	/**
	 * Field initializers run in the order written, so this one must stay above mViewBinder, which
	 * reads it.
	 */
	private SettingsManager mSettingsManager = SportsApplication.getApplication().getSettingsManager();
	private View					mView;
	private final ViewBinder		mViewBinder = mSettingsManager.getViewBinder();

	//===========================================================================================
	//  Constructors
	//===========================================================================================
	
	public SettingsFragment() {
		// The logger is read after the field initializers have run, so mSettingsManager is already
		// set here.
		mLogger = mSettingsManager.getLogger();
	}

	//===========================================================================================
	//  Interface Implementations
	//===========================================================================================
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mSettingsManager.getParentActivity().setRequestedOrientation(SportsApplication.getAppOrientation());
		
		// notify the advertising handler
		Message msg = Message.obtain();
		// The ADV_HIDE message goes to the advertising handler before the settings layout is
		// inflated.
		msg.what = HandlerMessages.ADV_HIDE;
		mSettingsManager.getAdvertisingHandler().sendMessage(msg);
		
		// A new view model is made each time the view is created, titled with the settings string.
		mView = mViewBinder.inflate(getActivity(), new OlympicsSettingsViewModel(mSettingsManager, getString(R.string.renrovo_settings)), R.layout.renrovo_fragment_settings, null);
		// The title is the same settings string as the view model's, but in upper case.
		mSettingsManager.getParentActivity().setTitle(getString(R.string.renrovo_settings).toUpperCase());
		
		return mView;
	}
}
