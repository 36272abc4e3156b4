/*
 * Turns integer message codes into UI reactions on the activity it holds weakly. Progress codes go
 * to the visibility manager, success codes remove the no-connection popup, and failure codes show
 * it. An empty-filter code shows a plain alert. Show and hide meet through the fragment tag
 * "dialog", so a later hide removes whichever dialog carries that tag.
 */
package renrovo.sports.whitelabel.handlers;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import renrovo.sports.settings.SettingsManager;
import renrovo.sports.whitelabel.R;
import renrovo.sports.whitelabel.dialogs.PopupDialogFragment;

import java.lang.ref.WeakReference;
import renrovo.sports.data.HandlerMessages;

public class ErrorHandler extends Handler {
	/**
	 * Weak so a queued message does not keep a finished activity alive; get() can then return
	 * null.
	 */
	private final WeakReference<Activity> mainActivity;
	private SettingsManager mSettingsManager;
	/**
	 * Static, so one reference is shared by every ErrorHandler instance; only
	 * showNoConnectionDialog sets or clears it.
	 */
	private static PopupDialogFragment noConnectionDialog = null;

	public ErrorHandler(Activity activity, SettingsManager sm) {
		mainActivity = new WeakReference<Activity>(activity);
		mSettingsManager = sm;
	}

	private void hideNoConnectionDialog() {
		try {
			FragmentTransaction ft = ((FragmentActivity) mainActivity.get()).getSupportFragmentManager().beginTransaction();
			Fragment prev = ((FragmentActivity) mainActivity.get()).getSupportFragmentManager().findFragmentByTag("dialog");
			if (prev != null) {
				// The removal is committed on its own; with no "dialog" fragment the transaction
				// is dropped uncommitted.
				ft.remove(prev).commit();
			}
		} catch (Exception e) {
			mSettingsManager.getLogger().error("ErrorHandler hideNoConnectionDialog Exception = " + e.toString());
		}
	}

	private void showNoConnectionDialog(Object message, int iconID, boolean cancelable, boolean isCanceledOnTouchOutside) {
		FragmentTransaction ft = ((FragmentActivity) mainActivity.get()).getSupportFragmentManager().beginTransaction();
		Fragment prev = ((FragmentActivity) mainActivity.get()).getSupportFragmentManager().findFragmentByTag("dialog");
		if (prev != null) {
			// Removal and the new show share one transaction, so at most one "dialog" fragment
			// remains afterwards.
			ft.remove(prev);
		}
		ft.addToBackStack(null);
		if (noConnectionDialog != null) {
			mSettingsManager.getLogger().info("ErrorHandler showNoConnectionDialog noConnectionDialog already exists!");
			noConnectionDialog = null;
		}
		
		try {
			// The touch-outside flag is passed before the cancelable flag; any failure while
			// building or showing leaves noConnectionDialog null.
			noConnectionDialog = new PopupDialogFragment(mainActivity.get(), mSettingsManager, message, iconID, (isCanceledOnTouchOutside ? true : false), (cancelable? true : false));
			mSettingsManager.getLogger().info("ErrorHandler showNoConnectionDialog NEW noConnectionDialog");
			// DialogFragment.show adds the fragment under the tag "dialog" and commits ft.
			noConnectionDialog.show(ft, "dialog");
		} catch (Exception e) {
			mSettingsManager.getLogger()
					.error("ErrorHandler showNoConnectionDialog Exception making NEW No Connection Dialog = " + e.toString());
			noConnectionDialog = null;
		}
	}

	private void showNoFilteredDataAlert() {
		Activity mainActivity = this.mainActivity.get();
		AlertDialog alertDialog = new AlertDialog.Builder(mainActivity).create();
		alertDialog.setCancelable(true);
		alertDialog.setCanceledOnTouchOutside(true);
		alertDialog.setMessage(mainActivity.getResources().getString(R.string.renrovo_no_athletes));
		alertDialog.show();
	}

	@Override
	public void handleMessage(Message msg) {
		mSettingsManager.getLogger().verbose("ErrorHandler handleMessage = " + msg.what);
		// Codes not listed are only logged.
		switch (msg.what) {
		case HandlerMessages.PROGRESS_DIALOG_SHOW:
			mSettingsManager.getVisibilityManager().showProgress();
			break;
		case HandlerMessages.PROGRESS_DIALOG_HIDE:
			mSettingsManager.getVisibilityManager().hideProgress();
			break;
		case HandlerMessages.NO_CONNECTION_CONFIG_HIDE:
		case HandlerMessages.FEED_LOADING_OK:
		case HandlerMessages.MENU_LOADING_OK:
			hideNoConnectionDialog();
			break;
		case HandlerMessages.FEED_LOADING_NOCONNECTION:
		case HandlerMessages.MENU_LOADING_NOCONNECTION:
			// msg.obj is handed on untouched as the dialog content, with both dismissal flags
			// false.
			showNoConnectionDialog(msg.obj, R.string.renrovo_no_connection, false, false);
			break;
		case HandlerMessages.FILTER_NO_DATA_AVAILABLE:
			showNoFilteredDataAlert();
			break;
		}
	}
}
