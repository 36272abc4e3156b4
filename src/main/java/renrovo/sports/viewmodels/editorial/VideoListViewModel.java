/*
 * Drives a video list screen whose menu shows its content items converted to sponsor items. The
 * constructor builds the base menu as a grid on tablets and as an extended list otherwise, and
 * marks the model refreshable. After content loads it re-raises ContentItemsWithSponsors and stops
 * any pull-to-refresh indicator. Clicks go to the settings manager's item executor, and opening a
 * video is allowed only for items with the "isVideo" behavior.
 */
package renrovo.sports.viewmodels.editorial;

import android.content.Context;

import com.renrovo.common.Iterables;

import renrovo.sports.data.ExtendedItem;
import renrovo.sports.services.IHasPullToRefresh;
import renrovo.sports.settings.SettingsManager;
import renrovo.sports.utils.Utils;
import renrovo.sports.viewmodels.generic.NavContentAdvViewModel;
import renrovo.sports.viewmodels.generic.SelectableMenuWithExtendedItems;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshAttacher;

public class VideoListViewModel extends NavContentAdvViewModel implements IHasPullToRefresh {

	private PullToRefreshAttacher mPullToRefreshAttacher;
	private SettingsManager mSettingsManager;

	public VideoListViewModel(SettingsManager settingsManager,
			String viewBindingName, String mViewModelBehavior, Context context, int position) {
		super(settingsManager, viewBindingName, mViewModelBehavior, context);
		mSettingsManager = settingsManager;

		// Both layouts bind the same "Selected" and "ContentItemsWithSponsors" properties; only
		// the menu type differs.
		if (settingsManager.getSettings().isTablet()) {
			// gridview
			this.setupBaseMenu(SelectableMenuWithExtendedItems.MENU_TYPE.GRIDVIEW, position, "Selected", "ContentItemsWithSponsors");
		} else {
			// extendedlistview
			this.setupBaseMenu(SelectableMenuWithExtendedItems.MENU_TYPE.EXTENDEDLISTVIEW, position, "Selected", "ContentItemsWithSponsors");
		}

		// Without this, doRefresh in BaseViewModel returns without doing anything.
		this.setRefreshable(true);
	}

	@Override
	public void setPullToRefreshAttacher(PullToRefreshAttacher pullTotRefreshAttacher) {
		mPullToRefreshAttacher = pullTotRefreshAttacher;
	}

	@Override
	public void afterLoadingContentItems() {
		super.afterLoadingContentItems();
		this.raisePropertyChanged("ContentItemsWithSponsors");
		// The attacher is only present once setPullToRefreshAttacher has run, so the null check
		// covers loads that finish before then.
		if (mPullToRefreshAttacher != null)
			mPullToRefreshAttacher.setRefreshComplete();
	}

	public boolean canSelectItemInNavigation(ExtendedItem eg) {
		return true;
	}

	public void doSelectItemInNavigation(ExtendedItem eg) {
		mSettingsManager.getItemExecutor().executeClick(eg, true, true);
	}

	public boolean canOpenVideo(ExtendedItem eg) {
		if (eg.hasBehavior("isVideo")) {
			return true;
		}
		return false;
	}

	public void doOpenVideo(ExtendedItem eg) {
		// Differs from doSelectItemInNavigation only in passing false as the second flag to
		// executeClick.
		mSettingsManager.getItemExecutor().executeClick(eg, false, true);
	}

	public List<Object> getContentItemsWithSponsors() {
		this.getLogger().debug("VideoListViewModel getContentItemsWithSponsors");
		// Asks for video content with a null section name, copies it into a new list and maps each
		// entry through convertExtendedItemsToSponsorItems; a result that is not a List throws
		// ClassCastException at the cast.
		return Iterables.monoFrom(new ArrayList<Object>((List<?>) this.getContentItems(null, true))).select(Utils.convertExtendedItemsToSponsorItems).toList();
	}

}
