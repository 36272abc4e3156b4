/*
 * Backs a medallist-by-country screen by extending the double-navigation content view model with a
 * page discipline string and pull-to-refresh support. When page items load, the first page item's
 * title becomes the discipline and a "PageDiscipline" change is raised for bound views. When
 * content items load, the refresh indicator is stopped if an attacher has been supplied. Both item
 * actions forward to the settings manager's item executor; the web-page action also marks the item
 * in the base menu first.
 */
package renrovo.sports.viewmodels.olympics.medals;

import android.annotation.SuppressLint;
import android.content.Context;

import renrovo.sports.data.ExtendedItem;
import renrovo.sports.services.IHasPullToRefresh;
import renrovo.sports.settings.SettingsManager;
import renrovo.sports.viewmodels.generic.DoubleNavContentAdvViewModel;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshAttacher;

public class MedallistByCountryViewModel extends DoubleNavContentAdvViewModel implements IHasPullToRefresh{

	/**
	 * Starts as an empty string, so getPageDiscipline returns "" rather than null until page items
	 * with content have loaded.
	 */
	private String pageDiscipline = "";
	private SettingsManager mSettingsManager;
	private PullToRefreshAttacher mPullToRefreshAttacher;
	
	
	public MedallistByCountryViewModel(SettingsManager sManager, String behaviour, String variant, Context context) {
		super(sManager, behaviour, variant, context);
		this.mSettingsManager = sManager;
		setLogger(mSettingsManager.getLogger());
		setRefreshable(true);
	}

	@Override
	@SuppressLint("DefaultLocale")
	public void afterLoadingContentItems() {
		super.afterLoadingContentItems();
		logger.debug("MedallistByCountryViewModel afterLoadingContentItems");
		// The attacher is only present after setPullToRefreshAttacher, so before that a finished
		// load has no indicator to stop.
		if (mPullToRefreshAttacher!=null) mPullToRefreshAttacher.setRefreshComplete();
	}

	@Override
	public void afterLoadingPageItems() {		
		logger.debug("MedallistByCountryViewModel afterLoadingPageItems");
		// The superclass hook is not called here, so this override replaces its page-items
		// handling rather than adding to it.
		setPageDiscipline();
	}
	

	public boolean canGoToWebPage(ExtendedItem item) {
		return true;
	}

	public boolean canSelectItemInNavigation(ExtendedItem item) {
		return true;
	}

	@Override
	public void dispose() {
		super.dispose();
	}
	
	public void doGoToWebPage(ExtendedItem item) {
		this.selectItemInBaseMenu(item);
		mSettingsManager.getLogger().info("MedallistByCountryViewModel doGoToWebPage item = " + item.Title);
		// Passes false as the second executeClick flag, where doSelectItemInNavigation passes
		// true; the other flags match.
		mSettingsManager.getItemExecutor().executeClick(item, false, true);
	}

	public void doSelectItemInNavigation(ExtendedItem item) {
		mSettingsManager.getItemExecutor().executeClick(item, true, true);
	}
	
	public String getPageDiscipline() {
		logger.debug("MedallistByCountryViewModel getPageDiscipline: " + pageDiscipline);
		return pageDiscipline;
	}

	protected void setPageDiscipline() {
		
		if (getPageModel() != null)
			if (getPageModel().isContentAvailable()) {
				// Reads index 0, so it relies on isContentAvailable meaning the page item list has
				// at least one element.
				pageDiscipline = this.getPageItems().get(0).Title;
				logger.debug("MedallistByCountryViewModel setPageDiscipline: " + pageDiscipline);
				// The property name matches getPageDiscipline, which bound views call again to
				// read the new value.
				raisePropertyChanged("PageDiscipline");
			}
	}

	@Override
	public void setPullToRefreshAttacher(PullToRefreshAttacher pullToRefreshAttacher) {
		mPullToRefreshAttacher=pullToRefreshAttacher;
		
	}
}
