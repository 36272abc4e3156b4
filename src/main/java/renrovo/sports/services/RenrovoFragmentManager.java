/*
 * Places fragments into screen positions. For an item or a behavior, it gets a position name from
 * the SettingsManager's position manager and a fragment from its fragment factory, then passes
 * both to openFragment. openFragment optionally pops the back stack, replaces the container
 * registered for that position in a transaction, and makes the position visible. Missing
 * fragments, empty or unregistered positions, and exceptions are only logged.
 */
package renrovo.sports.services;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.renrovo.tdmf.Item;

import renrovo.sports.data.ExtendedItem;
import renrovo.sports.settings.SettingsManager;

import java.util.ArrayList;

public class RenrovoFragmentManager implements IFragmentManager {

	protected final SettingsManager mSettingsManager;
	protected final FragmentManager mFragmentManager;
	protected final View mView;

	public RenrovoFragmentManager(
			SettingsManager settingsManager,
			FragmentManager fragmentManager,
			View view) {

		this.mSettingsManager = settingsManager;
		this.mFragmentManager = fragmentManager;
		this.mView = view;
	}

	@Override
	public void openFragmentPhotoGallery(ExtendedItem item, ArrayList<ExtendedItem> mItemsList, ArrayList<ExtendedItem> identifiers,
	        boolean clearBackStack, boolean addToBackStack, String position) {

	}

	@Override
	public void openFragmentPhotoGallery(ExtendedItem item, boolean clearBackStack, boolean addToBackStack, String position) {

	}

	@Override
	public void openFragmentForItem(Item item, boolean clearBackStack, boolean addToBackStack) {
		// Plain items are wrapped as ExtendedItem, with false as the first argument, and then
		// follow the same path.
		openFragmentForItem(new ExtendedItem(false, item), clearBackStack, addToBackStack);
	}

	@Override
	public void openFragmentForItem(ExtendedItem extendedItem, boolean clearBackStack, boolean addToBackStack) {
		// Stays empty when no behavior has a registered position, which makes openFragment log a
		// warning and return.
		String position = "";

		mSettingsManager.getLogger().info("RenrovoFragmentManager openFragmentForItem = " + extendedItem.toString());

		if (extendedItem != null && extendedItem.Behaviors != null) {
			// The position comes from the first behavior the position manager knows, while the
			// fragment comes from the factory's own scan of the behaviors, so the two can come
			// from different behaviors.
			for (String behavior : extendedItem.Behaviors) {
				if (mSettingsManager.getPositionManager().isBehaviourRegistered(behavior)) {
					position = mSettingsManager.getPositionManager().getPositionForBehaviour(behavior);
					break;
				}
			}

			Fragment fragment = mSettingsManager.getFragmentFactory().getFragmentForItem(extendedItem);

			openFragment(fragment, clearBackStack, addToBackStack, position);
		}
	}

	@Override
	public void openFragmentForBehavior(String behavior, String url, boolean clearBackStack, boolean addToBackStack) {
		String position = mSettingsManager.getPositionManager().getPositionForBehaviour(behavior);
		
		FragmentFactory factory = mSettingsManager.getFragmentFactory();

		// The behavior and URL are saved as the last item before the fragment is built, so the
		// save happens even when no fragment can be created.
		ExtendedItem extendedItem = new ExtendedItem();
		extendedItem.Url = url;
		extendedItem.Behaviors = new String[]{behavior};

		factory.setLastItemLoaded(extendedItem);

		Fragment fragment = factory.getFragmentForBehavior(behavior, url);

		openFragment(fragment, clearBackStack, addToBackStack, position);
	}

	@Override
	public void openFragment(Fragment fragment, boolean clearBackStack, boolean addToBackStack, String position) {
		try {
			// A null fragment or a null or empty position ends the call with only a warning.
			if ((fragment == null) || (position == null) || (position.equalsIgnoreCase(""))) {
				mSettingsManager.getLogger().warning("RenrovoFragmentManager openFragment PROBLEM! pos = " + position + ", fragment = " + (fragment != null ? fragment.getClass() : null));
				return;
			}

			mSettingsManager.getLogger().info("RenrovoFragmentManager openFragment pos = " + position + ", fragment = " + fragment.getClass());

			if (clearBackStack) {
				// popBackStack is asynchronous, so the count does not change while looping and one
				// pop is queued per current entry; with three entries, three pops are queued.
				for (int i = 0; i < mFragmentManager.getBackStackEntryCount(); i++) {
					mFragmentManager.popBackStack();
				}
			}

			FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();

			// The entry has no name, so Back can undo it but it cannot be popped by name.
			if (addToBackStack)
				fragmentTransaction.addToBackStack(null);

			// If the position has no registered container, the transaction is never committed and
			// the screen does not change.
			if (mSettingsManager.getPositionManager().isPositionRegistered(position)) {
				// The fragment's class name becomes its tag. commitAllowingStateLoss lets the
				// commit run after the activity has saved its state, and that change may then be
				// lost on restore.
				fragmentTransaction.replace(mSettingsManager.getPositionManager().getPositionIdForPosition(position), fragment, fragment.getClass().getName()).commitAllowingStateLoss();

				mSettingsManager.getPositionManager().setPositionVisibility(position);
			}
		} catch (Exception e) {
			mSettingsManager.getLogger().warning("RenrovoFragmentManager openFragment exception! = " + e.getMessage());
		}
	}

	@Override
	public void openFragmentWebView(String url, boolean clearBackStack, boolean addToBackStack, String position) {

	}

	@Override
	public void openVideoPlayer(String url) {

	}

	@Override
	public void openVideoPlayer(String url, ExtendedItem item) {

	}

}
