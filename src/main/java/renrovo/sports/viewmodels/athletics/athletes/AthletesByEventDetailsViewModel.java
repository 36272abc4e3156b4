/*
 * Navigation content screen for an event's athlete details. Selecting a navigation item and
 * opening a web page both pass the item straight to the item executor with flags false and true,
 * without changing the menu selection. It also holds a separate search-result list whose
 * replacement raises a "ContentItemsSearch" change.
 */
package renrovo.sports.viewmodels.athletics.athletes;

import android.content.Context;

import renrovo.sports.data.ExtendedItem;
import renrovo.sports.settings.SettingsManager;
import renrovo.sports.viewmodels.generic.NavContentAdvViewModel;

import java.util.ArrayList;
import java.util.List;

public class AthletesByEventDetailsViewModel extends NavContentAdvViewModel
{
    /**
     * Starts as an empty list, so the getter returns a list rather than null unless a caller sets
     * null.
     */
    private List<ExtendedItem> mContentItemsSearch = new ArrayList<ExtendedItem>();

    private SettingsManager mSettingsManager;

    public boolean canSelectItemInNavigation(ExtendedItem aItem)
    {
        return true;
    }

    public void doSelectItemInNavigation(ExtendedItem aItem)
    {
        mSettingsManager.getItemExecutor().executeClick(aItem, false, true);
    }

    public boolean canGoToWebPage(ExtendedItem aItem)
    {
        return true;
    }

    public void doGoToWebPage(ExtendedItem aItem)
    {
        mSettingsManager.getItemExecutor().executeClick(aItem, false, true);

    }

    public List<ExtendedItem> getContentItemsSearch()
    {
        return mContentItemsSearch;
    }

    public void setContentItemsSearch(List<ExtendedItem> aItems)
    {
        // The check compares references: setting the same list object, or changing the current
        // list in place, raises no change notice.
        if (this.mContentItemsSearch != aItems)
        {
            this.mContentItemsSearch = aItems;
            raisePropertyChanged("ContentItemsSearch");
        }
    }


    public AthletesByEventDetailsViewModel(SettingsManager aSettingsManager, String aBehaviour, String aDisplayName, Context aContext)
    {
        super(aSettingsManager, aBehaviour, aDisplayName, aContext);

        mSettingsManager = aSettingsManager;

    }
}
