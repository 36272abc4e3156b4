/*
 * Places screens into named layout positions. Each open call builds a fragment, then openFragment
 * optionally clears the back stack and swaps the fragment into the container the position manager
 * maps to that name. Video playback starts a separate player activity instead, and the "popup"
 * position shows a dialog. Errors are logged as warnings, not thrown.
 */
package renrovo.sports.whitelabel.services;

import android.content.Intent;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.renrovo.diva.bundle.whitelabel.Diva;

import renrovo.sports.data.ExtendedItem;
import renrovo.sports.services.RenrovoFragmentManager;
import renrovo.sports.settings.SettingsManager;
import renrovo.sports.whitelabel.diva.OlympicDiva;
import renrovo.sports.whitelabel.fragments.editorial.PhotoGalleryFragment;
import renrovo.sports.whitelabel.fragments.generic.WebViewDialogFragment;
import renrovo.sports.whitelabel.fragments.generic.WebViewFragment;
import renrovo.sports.data.HandlerMessages;

public class OlympicsFragmentManager extends RenrovoFragmentManager {

	public OlympicsFragmentManager(SettingsManager sm, FragmentManager fragmentManager, View v) {
		super(sm, fragmentManager, v);
	}

	@Override
	public void openFragment(Fragment f, boolean removeOldFragmentsFromStack, boolean addToBackStack, String position) {
		try {
			// A null fragment, or a null or empty position, is logged and nothing changes.
			if (f == null || (position == null || position.equalsIgnoreCase(""))) {
				mSettingsManager.getLogger().warning(
						"RenrovoFragmentManager openFragment PROBLEM! pos = " + position + ", fragment = " + (f == null ? null : f.getClass()));
			} else {
				mSettingsManager.getLogger().info("RenrovoFragmentManager openFragment pos = " + position + ", fragment = " + f.getClass());
				if (removeOldFragmentsFromStack == true) {
					// popBackStack is asynchronous, so the count does not shrink inside the loop;
					// one pop is queued per entry, e.g. three entries give three pops.
					for (int i = 0; i < mFragmentManager.getBackStackEntryCount(); i++) {
						mFragmentManager.popBackStack();
					}
				}
				FragmentTransaction ft = mFragmentManager.beginTransaction();
				if (addToBackStack) {
					ft.addToBackStack(null);
				}

				// For an unregistered position the transaction is never committed, so only the
				// back-stack pops take effect.
				if (mSettingsManager.getPositionManager().isPositionRegistered(position)) {
					// Just for full screen
					if (position.equals("full")) {
						// Show Interstitial
						Message msg = Message.obtain();
						msg.what = HandlerMessages.ADV_HIDE;
						mSettingsManager.getAdvertisingHandler().sendMessage(msg);
					}
					// The fragment is tagged with its class name; commitAllowingStateLoss lets
					// this run even after the activity saved its state.
					ft.replace(mSettingsManager.getPositionManager().getPositionIdForPosition(position), f, f.getClass().getName())
							.commitAllowingStateLoss();
					mSettingsManager.getPositionManager().setPositionVisibility(position);
				}
			}
		} catch (Exception e) {
			mSettingsManager.getLogger().warning("RenrovoFragmentManager openFragment exception! = " + e.getMessage());
		}
	}

	@Override
	public void openVideoPlayer(String url) {
		Intent intent = new Intent(mSettingsManager.getParentActivity(), OlympicDiva.class);
		intent.putExtra(Diva.EXTRA_VIDEODATA_URL, url);
		// The smartphone flag is the inverse of the tablet setting.
		intent.putExtra(Diva.EXTRA_MODE_SMARTPHONE, !mSettingsManager.getSettings().isDivaTablet());
		mSettingsManager.getParentActivity().startActivity(intent);
	}

	@Override
	public void openFragmentPhotoGallery(ExtendedItem item, boolean clearBackStack, boolean addToBackStack, String position) {
		// The item's ID is passed at construction and its Url set before placing.
		PhotoGalleryFragment fragment = new PhotoGalleryFragment(mSettingsManager, "isPhotoGallery", item.ID);
		fragment.setUrl(item.Url);
		openFragment(fragment, clearBackStack, addToBackStack, position);
	}

	@Override
	public void openFragmentWebView(String url, boolean clearBackStack, boolean addToBackStack, String position) {
		// The tablet "popup" position is a dialog, not a frame.
		if (position.equals("popup")) {
			WebViewDialogFragment dialog = new WebViewDialogFragment(mSettingsManager.getParentActivity());
			dialog.setUrl(url);
			// The dialog bypasses openFragment, so the back-stack flags are ignored for "popup".
			dialog.show(mFragmentManager, WebViewDialogFragment.class.getName());
			return;
		}
		WebViewFragment fragment = new WebViewFragment();
		fragment.setUrl(url);
		openFragment(fragment, clearBackStack, addToBackStack, position);
	}
}
