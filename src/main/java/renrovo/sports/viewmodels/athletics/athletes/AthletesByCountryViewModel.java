/*
 * Shows athletes grouped by country in a grid menu, which the constructor sets up with "Selected"
 * and "ContentItems" as its property names. Tapping an item marks it selected in the menu, hands
 * it to the item executor and turns on search in the navigation drawer. After content loads, an
 * attached pull-to-refresh control is told that refreshing is complete.
 */
package renrovo.sports.viewmodels.athletics.athletes;

import android.content.Context;

import com.renrovo.common.ILoggable;
import com.renrovo.common.ILogger;

import renrovo.sports.data.ExtendedItem;
import renrovo.sports.services.IHasPullToRefresh;
import renrovo.sports.settings.SettingsManager;
import renrovo.sports.viewmodels.generic.ContentAdvViewModel;
import renrovo.sports.viewmodels.generic.SelectableMenuWithExtendedItems;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshAttacher;

public class AthletesByCountryViewModel extends ContentAdvViewModel implements ILoggable, IHasPullToRefresh
{
    private SettingsManager mSettingsManager;

    boolean popFromBackstack;

    public AthletesByCountryViewModel(SettingsManager aSettingsManager, String aBehaviour, String aDisplayName, Context aContext, int aMenuId)
    {
        super(aSettingsManager, aBehaviour, aDisplayName, aContext);
        setupBaseMenu(SelectableMenuWithExtendedItems.MENU_TYPE.GRIDVIEW, aMenuId, "Selected", "ContentItems");

        mSettingsManager = aSettingsManager;

        // This is true on phones and false on tablets, and it is passed as the executor's second
        // argument on every country click.
        popFromBackstack = !mSettingsManager.getSettings().isTablet();
    }

    public boolean canOpenCountryAthletes(ExtendedItem aItem)
    {
        return true;
    }

    public void doOpenCountryAthletes(ExtendedItem aItem)
    {
        ExtendedItem lItem = aItem;

        // The menu selection is updated first, then the click runs, and search is enabled last.
        selectItemInBaseMenu(lItem);
        mSettingsManager.getItemExecutor().executeClick(lItem, this.popFromBackstack, true);
        mSettingsManager.getNavigationDrawer().setSearchAvailable();
    }

    //**Pull To Refresh**//
    private PullToRefreshAttacher mPullToRefreshAttacher;


    @Override
    public void setPullToRefreshAttacher(PullToRefreshAttacher attacher)
    {
        this.mPullToRefreshAttacher = attacher;
    }

    @Override
    public void setLogger(ILogger logger)
    {
        super.setLogger(logger);
    }


    @Override
    public void afterLoadingContentItems()
    {
        super.afterLoadingContentItems();

        // The attacher is set only through setPullToRefreshAttacher; until then, loading finishes
        // without notifying any control.
        if (mPullToRefreshAttacher != null)
        {
            mPullToRefreshAttacher.setRefreshComplete();
        }
    }
}
