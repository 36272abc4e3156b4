/*
 * Shows a popup whose content is a layout bound to a PopupDialogViewModel through the settings
 * manager's view binder. The six-argument constructor captures the activity, the settings manager,
 * the message text, the behaviour string and the two flags. The no-argument constructor leaves
 * these fields null, and onAttach then fills them from the application's settings manager with a
 * generic error message. After that, onCreate applies cancelability and style, and onCreateDialog
 * builds the view model and inflates the view. onResume sizes the window from dimension resources,
 * and onDestroy disposes the view model.
 */
package renrovo.sports.whitelabel.dialogs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;

import com.renrovo.common.ILogger;

import renrovo.sports.settings.SettingsManager;
import renrovo.sports.viewmodels.PopupDialogViewModel;
import renrovo.sports.whitelabel.R;
import renrovo.sports.whitelabel.SportsApplication;

/**
 * Lint is silenced because of the argument constructor. When the system re-creates the fragment it
 * uses the no-argument constructor, so those arguments are lost and onAttach must supply defaults.
 */
@SuppressLint("ValidFragment")
public class PopupDialogFragment extends DialogFragment{
	
	private PopupDialogViewModel mViewModel;
	private ILogger mLogger;
	private Activity mActivity;
	private SettingsManager mSettingsManager;
	/**
	 * Stays empty when the constructor receives a null DialogClass, and is passed as-is to the
	 * view model.
	 */
	private String mBehaviourToReload = "";
	private String mDialogMessage;
	private boolean hasToQuit = false;
	private boolean isCancelable = true;
	
	public PopupDialogFragment()
	{
		super();
	}
	
	/**
	 * context must be an Activity and DialogClass must be null or a String, otherwise a cast
	 * throws ClassCastException. dialogMessage is a string resource id that is resolved to text
	 * right away.
	 */
	public PopupDialogFragment(Context context, SettingsManager settingsManager, Object DialogClass, int dialogMessage, boolean hasToQuit, boolean isCancelable)
	{
		super();
		mActivity = (Activity)context;
		mLogger = settingsManager.getLogger();
		mSettingsManager = settingsManager;
		mDialogMessage = mActivity.getResources().getString(dialogMessage);
		if(DialogClass != null)
			mBehaviourToReload = (String)DialogClass; 
		
		this.hasToQuit = hasToQuit;
		this.isCancelable = isCancelable;
	}
	
	@Override 
	public void onAttach(Activity activity) { 
	    super.onAttach(activity);
	    // mActivity is null only when the no-argument constructor was used, so
	    // constructor-supplied values are never overwritten here.
	    if(mActivity == null)
	    {
	    	// Created without constructor arguments: fall back to a generic error dialog
	    	mActivity = this.getActivity();
	    	mLogger = SportsApplication.getApplication().getSettingsManager().getLogger();
	    	mSettingsManager = SportsApplication.getApplication().getSettingsManager();
	    	mDialogMessage = mActivity.getResources().getString(R.string.renrovo_generic_error);
	    	
	    	hasToQuit = false;
	    	isCancelable = true;
	    	
	    }
	}
	 
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		mLogger.info("NoConnectionDialog onCreate");
		// Runs before onCreateDialog, so the flag chosen in the constructor or in onAttach is in
		// effect when the dialog is built.
		this.setCancelable(isCancelable);
		this.setStyle(DialogFragment.STYLE_NORMAL, 16973840);
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		String btnDismissText;
		
        // hasToQuit picks the dismiss button label and is also handed to the view model.
        if(hasToQuit)
        	btnDismissText = getResources().getString(R.string.quit);
        else
        	btnDismissText = getResources().getString(R.string.renrovo_cancel);
                
        mViewModel = new PopupDialogViewModel(mSettingsManager, mBehaviourToReload, mDialogMessage, btnDismissText, hasToQuit);
    
		View view = this.mSettingsManager.getViewBinder().inflate(mActivity, mViewModel, R.layout.renrovo_dialog_noconnection, null);
	
		builder.setView(view);
		return builder.create();
	}
	
	@Override
    public void onDestroy()
	{
		super.onDestroy();
		// The view model exists only if onCreateDialog ran, so a fragment destroyed earlier skips
		// dispose.
		if(mViewModel != null)
			mViewModel.dispose();
	}
	
	@Override
	public void onResume() 
	{
	   super.onResume();
	   int mWidth = mActivity.getResources().getDimensionPixelSize(R.dimen.popup_connection_width);
	   int mHeight = mActivity.getResources().getDimensionPixelSize(R.dimen.popup_connection_height);
	   // getDialog() is non-null here because onCreateDialog has already run. The fixed pixel size
	   // is reapplied on every resume.
	   getDialog().getWindow().setLayout(mWidth, mHeight);
	}
	
}
