/*
 * Loads a TDMF message from a fixed URL off the UI thread and hands it to a receiver on the UI
 * thread. Before loading, it puts the optional view model into its loading state. The execute
 * arguments are ignored, because the URL comes from the constructor.
 */
package renrovo.sports.whitelabel.viewmodels;

import android.os.AsyncTask;

import com.renrovo.tdmf.ExtendedTDMFMessage;
import com.renrovo.tdmf.ITDMFMessageFactory;
import com.renrovo.tdmf.TDMFMessage;

import renrovo.sports.settings.SettingsManager;
import renrovo.sports.viewmodels.generic.BaseViewModel;

public class OlympicsHomeAsyncTask extends AsyncTask<String, Void, TDMFMessage> {

	private String mHomeUrl = "";
	private ITDMFMessageFactory mTDMFMessageFactory;
	private IOlympicsHomeMessageReceiver mOlympicsHomeMessageReceiver;
	private SettingsManager mSettingsManager;
	private BaseViewModel mBaseViewModel;
	
	public OlympicsHomeAsyncTask(SettingsManager settingsManager,String homeUrl,ITDMFMessageFactory tdmfMessageFactory,IOlympicsHomeMessageReceiver olympicsHomeMessageReceiver, BaseViewModel baseViewModel) {
		super();
		
		mSettingsManager = settingsManager;
		mHomeUrl = homeUrl;
		mTDMFMessageFactory = tdmfMessageFactory;
		mOlympicsHomeMessageReceiver = olympicsHomeMessageReceiver;
		
		// May be null, in which case onPreExecute sets no loading state.
		mBaseViewModel = baseViewModel;
		
	}

	@Override
	protected TDMFMessage doInBackground(String... params) {
		
		mSettingsManager.getLogger().verbose("OlympicsHomeAsyncTask mHomeUrl = " + mHomeUrl);
		
		try {
			// Any exception is logged as a warning and the task yields null.
			return mTDMFMessageFactory.fromUrl(mHomeUrl);
		}
		catch (Exception ex) {
			mSettingsManager.getLogger().warning("OlympicsHomeAsyncTask exception = " + ex.getMessage());
		}
		
		return null;
	}
	
	@Override
    protected void onPreExecute() {
        //show progress
    	if (mBaseViewModel != null) {
    		mBaseViewModel.onTDMFLoading();
    		mBaseViewModel.setLastState(ExtendedTDMFMessage.STATE.LOADING);
    	}
    }
	
	@Override
	protected void onPostExecute(TDMFMessage result) {
		
		// The receiver gets null when loading failed and must handle it. The view model's state is
		// not changed here, so moving it out of LOADING is left to the receiver.
		mOlympicsHomeMessageReceiver.receiveTDMFMessage(result);
		
	}
	
	
	

}
