/*
 * An event list with a selectable navigation menu. The constructor turns on refresh, sets up an
 * EXTENDEDLISTVIEW menu with the given default index, and fixes whether selections pop the back
 * stack, which happens only on non-tablet devices. Each content load replaces the menu data with
 * the inline grouped items. Selecting an event marks it in the menu and then runs its click
 * through the item executor, and both selection paths make search available in the navigation
 * drawer.
 */
package renrovo.sports.viewmodels;

import android.content.Context;

import com.renrovo.common.ILogger;

import renrovo.sports.data.ExtendedItem;
import renrovo.sports.settings.SettingsManager;
import renrovo.sports.viewmodels.generic.NavContentAdvViewModel;
import renrovo.sports.viewmodels.generic.SelectableMenuWithExtendedItems;

import java.util.ArrayList;

public class EventListViewModel extends NavContentAdvViewModel {
	
	boolean popFromBackstack;
	private ILogger mLogger;
	private SettingsManager mSettingsManager;

	public EventListViewModel(SettingsManager settingsManager, String staticContentUrl, String dynamicContentUrl, Context context, int defaultSelectedIndex) {
        super(settingsManager, staticContentUrl, dynamicContentUrl, context);
        
        mSettingsManager = settingsManager;
        
        setRefreshable(true);
        
        mLogger = mSettingsManager.getLogger();
        
		// Pop from the back stack only when not running on a tablet.
		popFromBackstack = !mSettingsManager.getSettings().isTablet();
        
        setupBaseMenu(SelectableMenuWithExtendedItems.MENU_TYPE.EXTENDEDLISTVIEW, defaultSelectedIndex, "Selected" ,"InlineGroupedContentItems");
	}
	
	@Override
	public void afterLoadingContentItems() {
		// Update the menu data source
		updateBaseMenu(new ArrayList<Object>(getInlineGroupedContentItems()));
	}

	/**
	 * Selection is never refused.
	 */
	public boolean canSelectItemInNavigation(ExtendedItem item) {
		return true;
	}
	
	/**
	 * Like canSelectItemInNavigation, this always allows the selection.
	 */
	public boolean canSelectEvent(ExtendedItem item){
		return true;
		
	}

	public void doSelectItemInNavigation(ExtendedItem item) {
		// Execute the behavior
		mSettingsManager.getItemExecutor().executeClick(item, popFromBackstack, true);
		mSettingsManager.getNavigationDrawer().setSearchAvailable();
	}
	
	public void doSelectEvent(ExtendedItem item){
		// item.Behaviors must have at least one element, because the first one is read for this
		// log line.
		mLogger.debug("EventListViewModel doSelectItem item = " + item.Title + ", behavior = " + item.Behaviors[0]);
		
		// Select the item (e.g. radio button)
		selectItemInBaseMenu(item);
		
		// Execute the behavior
		mSettingsManager.getItemExecutor().executeClick(item, popFromBackstack, true);
		mSettingsManager.getNavigationDrawer().setSearchAvailable();
	}
}
