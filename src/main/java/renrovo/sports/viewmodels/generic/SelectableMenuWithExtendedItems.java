/*
 * Keeps the selection flags of a bound menu of ExtendedItems in step with the checked row of its
 * on-screen list or grid. The owner supplies the items through setMenuItems. selectMenuItem clears
 * every selected item and then selects each item equal to the target. Each change sets the item's
 * flag, finds the view by resource id inside the owning view model's view, and updates its checked
 * state according to MENU_TYPE. Each change then raises the selection property name. A full pass
 * ends by raising the items property name.
 */
package renrovo.sports.viewmodels.generic;

import android.annotation.SuppressLint;
import android.os.Build;
import android.widget.AbsListView;
import android.widget.ListView;

import com.renrovo.interactive.ViewModel;
import com.renrovo.ui.BindableExtendedListView;
import com.renrovo.ui.BindableGridView;
import com.renrovo.ui.BindableListView;

import renrovo.sports.data.ExtendedItem;
import renrovo.sports.settings.SettingsManager;

import java.util.ArrayList;
import java.util.List;

public class SelectableMenuWithExtendedItems extends ViewModel {

    /**
     * Property name raised once per changed item in selectItem.
     */
    private String mPropertyNameForSelection;
    /**
     * Property name raised once after a full select or deselect pass.
     */
    private String mPropertyNameForItems;
	private SettingsManager mSettingsManager;
	private BaseViewModel mViewModel;	
	private MENU_TYPE mMenuType;
	private int mMenuResId;
	/**
	 * Replaced wholesale by setMenuItems, so selectItem writes back into the caller's list.
	 */
	List<Object> mMenuItems;
	
	public static enum MENU_TYPE { GRIDVIEW, LISTVIEW, EXTENDEDLISTVIEW }
	
    public SelectableMenuWithExtendedItems(SettingsManager settingsManager, MENU_TYPE mt, BaseViewModel viewModel, int menuResId, final String pnSelection, final String pnItems) {
        mSettingsManager = settingsManager;
        mMenuItems = new ArrayList<Object>();
        mViewModel = viewModel;
        mMenuResId = menuResId;
        mPropertyNameForSelection = pnSelection;
        mPropertyNameForItems = pnItems;
		mMenuType = mt;
    }

	/**
	 * Only ExtendedItem entries that are currently selected are touched; other objects are
	 * skipped. The items property is raised even when nothing changed.
	 */
	public void deselectAll() {
		mSettingsManager.getLogger().info("SelectableMenuWithExtendedItems deselectAll view = "+mViewModel.getView()+", menu resId = "+mMenuResId);
		for (int i = 0; i < mMenuItems.size(); i++) {
			Object object = mMenuItems.get(i);
			if (object instanceof ExtendedItem) {
				ExtendedItem item = (ExtendedItem) object;
				if (item.isSelected()) {
					selectItem(i, item, false);
				}
			}
		}
		raisePropertyChanged(mPropertyNameForItems);	
	}
	
	public void selectMenuItem(final Object selectedItem) {
		// An empty menu or a null selection makes this a no-op, with no property change raised.
		if (mMenuItems.size() > 0 && selectedItem != null) {
			
			for (int i = 0; i < mMenuItems.size(); i++) {
				Object object = mMenuItems.get(i);
				if (object instanceof ExtendedItem) {
					ExtendedItem item = (ExtendedItem) object;
					if (item.isSelected()) {
						selectItem(i, item, false);
					}
				}
			}

			for (int i = 0; i < mMenuItems.size(); i++) {
				Object object = mMenuItems.get(i);
				if (object instanceof ExtendedItem) {
					ExtendedItem item = (ExtendedItem) object;
					// Matching uses equals, so every item equal to the target is selected, not
					// just the first.
					if (item.equals(selectedItem)) {
						selectItem(i, item, true);
					}
				}
			}
			raisePropertyChanged(mPropertyNameForItems);	
			
		} 
	}

	public void setMenuItems(List<Object> items) {
		mMenuItems = items;
	}
	
    private void selectItem(int index, ExtendedItem selected, boolean select) {
		// The flag is set before the view is updated, and the same object is written back at the
		// same index.
		selected.setSelected(select);
		setMenuItemChecked(selected, select);
		mMenuItems.set(index, selected);
		raisePropertyChanged(mPropertyNameForSelection);	
	}

	@SuppressLint("NewApi")
	private <T> void setItemCheckedInView(T listView, int index, boolean checked) {
        if (checked) {
			mSettingsManager.getLogger().info("SelectableMenuWithExtendedItems setItemCheckedInView CHECKING item = "+ index);
			try {
				((AbsListView) listView).setSelection(index);
				if (listView instanceof ListView) {
	            	((ListView)listView).setItemChecked(index, checked);
	            }
				else {
					// AbsListView.setItemChecked exists only from API level 11, so non-ListView
					// grids skip it on older platforms.
					if (Build.VERSION.SDK_INT > 10) {
						((AbsListView) listView).setItemChecked(index, checked);
		            }
				}
			} catch (Exception ignore) {
				mSettingsManager.getLogger().error("SelectableMenuWithExtendedItems setItemCheckedInView CHECKING Exception  = "+ignore.getMessage());
			}
        }
        else {
			mSettingsManager.getLogger().info("SelectableMenuWithExtendedItems setItemCheckedInView UNCHECKING item = "+ index);
			try {
				if ((listView instanceof ListView) || (listView instanceof BindableListView) || (listView instanceof BindableExtendedListView)) {
					((ListView) listView).clearChoices();
					((ListView) listView).setItemChecked(-1, true);
				}
				else {
					if (Build.VERSION.SDK_INT > 10) {
						((AbsListView) listView).clearChoices();
						((AbsListView) listView).setItemChecked(-1, true);
					}
				}
				((AbsListView) listView).requestLayout();
			} catch (Exception ignore) {
				mSettingsManager.getLogger().error("SelectableMenuWithExtendedItems setItemCheckedInView UNCHECKING Exception  = "+ignore.getMessage());
			}
        }
    }

	@SuppressLint("NewApi")
	private void setMenuItemChecked(final ExtendedItem selectedItem, final boolean checked) {
		try {
			// The view index comes from indexOf, which gives the first list entry equal to the
			// item. An item not in the list is only logged, and any lookup or cast failure is
			// logged as a warning.
			if (mMenuItems.contains(selectedItem)) {
				if (mMenuType == MENU_TYPE.LISTVIEW) {
					final BindableListView lv = (BindableListView) mViewModel.getView().findViewById(mMenuResId);
					this.setItemCheckedInView(lv, mMenuItems.indexOf(selectedItem), checked);
				}
				if (mMenuType == MENU_TYPE.GRIDVIEW) {	
					final BindableGridView gv = (BindableGridView) mViewModel.getView().findViewById(mMenuResId);
					this.setItemCheckedInView(gv, mMenuItems.indexOf(selectedItem), checked);
				}
				if (mMenuType == MENU_TYPE.EXTENDEDLISTVIEW) {
					final BindableExtendedListView elv = (BindableExtendedListView) mViewModel.getView().findViewById(mMenuResId);
					this.setItemCheckedInView(elv, mMenuItems.indexOf(selectedItem), checked);
				}	
			} else {
				mSettingsManager.getLogger().info("SelectableMenuWithExtendedItems setMenuItemChecked NOT FOUND item = "+ selectedItem.Title);
			}
		} catch (Exception ignore) {
			mSettingsManager.getLogger().warning("SelectableMenuWithExtendedItems setMenuItemChecked EXCEPTION checking item = "+ selectedItem.Title);
		}
    }
}
