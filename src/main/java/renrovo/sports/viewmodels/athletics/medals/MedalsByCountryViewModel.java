/*
 * View model for medals by country. In the constructor it builds an items model keyed "medal" over
 * the shared observable and subscribes to it on the UI thread. Each emission raises a "MedalItems"
 * change, and bindings then re-read getMedalItems from the model's content. The subscription is in
 * place before the constructor asks the message retriever to refresh for this behaviour.
 * Navigation selection executes the item with a search-only flag that is true on phones and false
 * on tablets, then enables search in the navigation drawer. dispose ends the subscription.
 */
package renrovo.sports.viewmodels.athletics.medals;

import android.content.Context;

import com.renrovo.interactive.UiThreadScheduler;
import com.renrovo.reactive.Action;
import com.renrovo.reactive.IDisposable;
import com.renrovo.reactive.Observables;
import com.renrovo.reactive.Observers;

import renrovo.sports.data.ExtendedItem;
import renrovo.sports.models.generic.ItemsBaseModel;
import renrovo.sports.services.IHasPullToRefresh;
import renrovo.sports.settings.SettingsManager;
import renrovo.sports.viewmodels.generic.NavContentAdvViewModel;
import renrovo.sports.viewmodels.generic.SelectableMenuWithExtendedItems;

import java.util.List;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshAttacher;

public class MedalsByCountryViewModel extends  NavContentAdvViewModel implements IHasPullToRefresh{
	private SettingsManager mSettingsManager;
	private int mMenuResId;
	private Context mContext;
	private ItemsBaseModel mMedalsModel;
	private IDisposable mMedalsSubscription;
	private String titleMedals;
	private PullToRefreshAttacher mPullToRefreshAttacher;
	
	
	public MedalsByCountryViewModel(SettingsManager settingsManager, String modeId, String name, Context context, int menuResId) {
		super(settingsManager, modeId, name, context);

		this.mContext = context;	
		this.mSettingsManager = settingsManager;
		this.mMenuResId = menuResId;
		
		mMedalsModel = new ItemsBaseModel(mTdmfObservable, "medal", getLogger());
		// The emitted value is ignored; the emission only signals that the model's content
		// changed. observeOn keeps the property notification on the UI thread.
		mMedalsSubscription = Observables.from(mMedalsModel.getObservable()).observeOn(UiThreadScheduler.instance).
				subscribe(Observers.fromAction(new Action<Void>() { @Override public void invoke(Void t) {
					getLogger().info("MedalsByCountryViewModel mNavigationSubscription invoke!");
					
					setMedalItems();																											
				}}));
		
		setupBaseMenu(SelectableMenuWithExtendedItems.MENU_TYPE.LISTVIEW, mMenuResId, "Selected", "ContentItems");
		
		mSettingsManager.getExtendedTDMFMessageRetriever().refreshForBehaviour(this.getViewModelBehavior());
	}
	

	public boolean canSelectItem(ExtendedItem item){
		return true;
	}
		
	public boolean canSelectItemInNavigation(ExtendedItem item){
		return true;
	}
	
	
	@Override
	public void dispose() {
		super.dispose();
		// Runs after the base class disposes, and clears the field so the subscription is not
		// kept.
		mMedalsSubscription.dispose();
		mMedalsSubscription = null;
	}
	
	public void doSelectItem(ExtendedItem item){		
		mSettingsManager.getItemExecutor().executeClick(item.Url, false, true);
	}
	
	public void doSelectItemInNavigation(ExtendedItem item){
		// Phones get search-only navigation (true), tablets get false, matching the favourite
		// country screen.
		boolean onlySearchAvailable;
		if(mSettingsManager.getSettings().isTablet())
			onlySearchAvailable = false;
		else
			onlySearchAvailable = true;	

		mSettingsManager.getItemExecutor().executeClick(item, onlySearchAvailable, true);
		// Search is enabled in the drawer only after the click has been executed.
		mSettingsManager.getNavigationDrawer().setSearchAvailable();
	}
	
	public List<ExtendedItem> getMedalItems(){
		// Not cached here; each call returns whatever the medal model currently holds.
		return mMedalsModel.getContent();
	}
	
	
	public void setMedalItems(){
		raisePropertyChanged("MedalItems");
	}
	
	@Override
	public void setNavigationItems() {
		super.setNavigationItems();
		// Uses the second navigation item's title, so the list must hold at least two items after
		// the base call fills it.
		setTitleMedals(getNavigationItems().get(1).Title);
	}	

	@Override
	public void afterLoadingContentItems() {
		super.afterLoadingContentItems();
		// Skipped when no attacher has been supplied yet; otherwise it stops the pull-to-refresh
		// spinner after the base handling finishes.
		if (mPullToRefreshAttacher != null){ 
			mPullToRefreshAttacher.setRefreshComplete();
		}		
	}


	@Override
	public void setPullToRefreshAttacher(PullToRefreshAttacher pullToRefreshAttacher) {
		mPullToRefreshAttacher = pullToRefreshAttacher;		
	}

	public String getTitleMedals(){
		return titleMedals;
	}

	public void setTitleMedals(String value){
		titleMedals = value;
		raisePropertyChanged("TitleMedals");
	}
}
