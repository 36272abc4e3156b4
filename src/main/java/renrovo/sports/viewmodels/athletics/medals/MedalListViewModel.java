/*
 * View model for a medal list shown as an extended list view of inline grouped content items, with
 * pull-to-refresh turned on. Selecting an athlete executes the item's Url. After each load, the
 * base menu is rebuilt from a copy of the grouped items and the refresh indicator is stopped.
 */
package renrovo.sports.viewmodels.athletics.medals;

import android.content.Context;

import renrovo.sports.data.ExtendedItem;
import renrovo.sports.services.IHasPullToRefresh;
import renrovo.sports.settings.SettingsManager;
import renrovo.sports.viewmodels.generic.ContentAdvViewModel;
import renrovo.sports.viewmodels.generic.SelectableMenuWithExtendedItems;

import java.util.ArrayList;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshAttacher;

public class MedalListViewModel extends ContentAdvViewModel implements IHasPullToRefresh {

	private SettingsManager mSettingsManager;
	private PullToRefreshAttacher mPullToRefreshAttacher;

	public MedalListViewModel(SettingsManager settingsManager, String modeId, String name, Context context, int menuResId) {
		super(settingsManager,modeId,name,context);
		
		setupBaseMenu(SelectableMenuWithExtendedItems.MENU_TYPE.EXTENDEDLISTVIEW, menuResId, "Selected", "InlineGroupedContentItems"); 
		mSettingsManager = settingsManager;
		
		// Marks this view model as refreshable so a pull gesture can trigger reloading.
		super.setRefreshable(true);
	}

	public boolean canSelectAthlete(ExtendedItem item) {
		return true;
	}

	public void doSelectAthlete(ExtendedItem item) {		
		// Only tablets show the selection in the base menu; on phones the click is executed
		// without selecting.
		if(mSettingsManager.getSettings().isTablet())
			selectItemInBaseMenu(item);		

		mSettingsManager.getItemExecutor().executeClick(item.Url, false,true);
	}
	
	@Override
	public void setPullToRefreshAttacher(PullToRefreshAttacher pullToRefreshAttacher){
		mPullToRefreshAttacher = pullToRefreshAttacher;
	}
	
	@Override
	public void afterLoadingContentItems() {
		// we use the copy constructor that creates a copy of given list and than any operation on the copy will have no effects on original collection
		updateBaseMenu(new ArrayList<Object>(getInlineGroupedContentItems()));
		
		// The attacher is only present once the view has supplied it, so a load that finishes
		// before then skips this step.
		if (mPullToRefreshAttacher != null){ 
			mPullToRefreshAttacher.setRefreshComplete();
		}
	}
}
