/*
 * Athlete search screen whose grid menu is set up by the constructor after its fields are stored.
 * Selecting a navigation item runs the click with the second flag true. Opening a web page first
 * selects the item in the base menu, logs its title, then runs the click with the second flag
 * false.
 */
package renrovo.sports.viewmodels.athletics.athletes;

import android.content.Context;

import renrovo.sports.data.ExtendedItem;
import renrovo.sports.settings.SettingsManager;
import renrovo.sports.viewmodels.generic.NavContentAdvViewModel;
import renrovo.sports.viewmodels.generic.SelectableMenuWithExtendedItems;

public class AthletesSearchViewModel extends NavContentAdvViewModel
{
    private SettingsManager mSettingsManager;
    private int mMenuResId;
    private Context mContext;

    public boolean canSelectItemInNavigation(ExtendedItem aItem)
    {
        return true;
    }

    public void doSelectItemInNavigation(ExtendedItem aItem)
    {
        mSettingsManager.getItemExecutor().executeClick(aItem, true, true);
    }

    public boolean canGoToWebPage(ExtendedItem aItem)
    {
        return true;
    }

    public void doGoToWebPage(ExtendedItem aItem)
    {
        ExtendedItem lItem = aItem;

        selectItemInBaseMenu(lItem);
        // Reading Title means aItem must not be null here.
        mSettingsManager.getLogger().info("AthletesSearchViewModel doGoToWebPage item = " + lItem.Title);
        mSettingsManager.getItemExecutor().executeClick(lItem, false, true);

    }

    public AthletesSearchViewModel(SettingsManager aSettingsManager, String aBehaviour, String aDisplayName, Context aContext, int aMenuId)
    {
        super(aSettingsManager, aBehaviour, aDisplayName, aContext);

        mContext = aContext;

        mSettingsManager = aSettingsManager;
        mMenuResId = aMenuId;

        // mMenuResId is assigned above because setupBaseMenu reads it here.
        setupBaseMenu(SelectableMenuWithExtendedItems.MENU_TYPE.GRIDVIEW, mMenuResId, "Selected", "ContentItems");
    }
}
