/*
 * Shows medallists grouped by country: a sectioned grid on tablets, a sectioned list on phones.
 * The constructor fetches the shared view binder and settings manager. onCreate builds the
 * MedallistByCountryViewModel from the inherited behaviour and URL. onCreateView inflates the
 * layout bound to that view model, gives the view model the view and the shared pull-to-refresh
 * attacher, and sets up whichever container the device uses. A pull refreshes through the view
 * model. On tablets, a click on a grid item may open that item's web page.
 */
package renrovo.sports.whitelabel.fragments.medals;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renrovo.interactive.IBindableGridViewItemReceiver;
import com.renrovo.ui.BindableExtendedGridView;
import com.renrovo.ui.BindableExtendedGridViewItem;
import com.renrovo.ui.BindableExtendedListView;

import renrovo.sports.data.ExtendedCategory;
import renrovo.sports.data.ExtendedItem;
import renrovo.sports.services.IHasPullToRefresh;
import renrovo.sports.settings.SettingsManager;
import renrovo.sports.viewmodels.olympics.medals.MedallistByCountryViewModel;
import renrovo.sports.whitelabel.R;
import renrovo.sports.whitelabel.SportsApplication;
import renrovo.sports.whitelabel.fragments.generic.BaseFragment;

import java.util.HashMap;
import java.util.Map;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshAttacher;

public class MedallistByCountryFragment extends BaseFragment implements 
		IBindableGridViewItemReceiver, PullToRefreshAttacher.OnRefreshListener {
	
    private SettingsManager mSettingsManager;
    private PullToRefreshAttacher mPullToRefreshAttacher;   
	
    public MedallistByCountryFragment() {
        // Fetched in the constructor so the binder is ready when onCreateView inflates with it.
        mViewBinder = SportsApplication.getApplication().getSettingsManager().getViewBinder();
        mSettingsManager = SportsApplication.getApplication().getSettingsManager();
    }
    
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Built in onCreate so that onCreateView, which runs later, can bind the layout to it.
		// mBehavior and mUrl come from BaseFragment.
		mViewModel = new MedallistByCountryViewModel(SportsApplication.getApplication().getSettingsManager(), 
				mBehavior, mUrl, this.getActivity());
	}
    
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		SportsApplication.getApplication().getSettingsManager().getParentActivity()
			.setRequestedOrientation(SportsApplication.getAppOrientation());
		
        mView = mViewBinder.inflate(getActivity(), mViewModel, R.layout.renrovo_fragment_medallist_by_country, null);
        // The view model is needed to inflate, so it receives the view only after inflation.
        mViewModel.setView(mView);
        
        mPullToRefreshAttacher = SportsApplication.getApplication().getSettingsManager().getPullToRefreshAttacher();

        ((IHasPullToRefresh)mViewModel).setPullToRefreshAttacher(mPullToRefreshAttacher);
		
		// The tablet and phone layouts use different container ids, and each branch registers only
		// its own container for pull-to-refresh.
		if (mSettingsManager.getSettings().isTablet()) {
			mPullToRefreshAttacher.addRefreshableView(mView.findViewById(R.id.grid_medallist_by_country), this);
			BindableExtendedGridView grid = ((BindableExtendedGridView)mView.findViewById(R.id.grid_medallist_by_country));
	        Map<BindableExtendedGridViewItem, BindableExtendedGridViewItem> map = 
	                new HashMap<BindableExtendedGridViewItem, BindableExtendedGridViewItem>();
	        // Pairs a header template with an item template: ExtendedCategory objects render as
	        // section headers and ExtendedItem objects as items.
	        map.put(new BindableExtendedGridViewItem(
	        		ExtendedCategory.class,
	                R.layout.renrovo_fragment_medallist_by_country_section, 1),
	                new BindableExtendedGridViewItem(
	                        ExtendedItem.class,
	                        R.layout.renrovo_fragment_medallist_by_country_item, 4));
	        grid.setHeaderAndItems(map);
	        // Only the tablet grid reports clicks to receiveObject; the phone list registers no
	        // receiver.
	        grid.registerBindableGridViewItemReceiver(this);
		} else {
			mPullToRefreshAttacher.addRefreshableView(mView.findViewById(R.id.list_medallist_by_country), this);
			BindableExtendedListView list = ((BindableExtendedListView)mView.findViewById(R.id.list_medallist_by_country));
	        // The list picks each row's layout by the class of the bound object.
	        Map map = new HashMap();
	        map.put(ExtendedCategory.class, R.layout.renrovo_fragment_medallist_by_country_section);
	        map.put(ExtendedItem.class, R.layout.renrovo_fragment_medallist_by_country_item);
	        list.setTemplatesForObjects(map);
		}
		
        return mView;
	}

	@Override
	public void onRefreshStarted(View view) {
		
		if (mViewModel.canRefresh()) {
			mViewModel.doRefresh();
		}
	}

	@Override
	public void receiveObject(Object object, EVENT_TYPE event) {
		
		// Only CLICK events act. The object is cast to ExtendedItem, and the page opens only when
		// canGoToWebPage agrees.
		if (event.equals(IBindableGridViewItemReceiver.EVENT_TYPE.CLICK)) {
			if (((MedallistByCountryViewModel)mViewModel).canGoToWebPage((ExtendedItem)object)) {
				
				((MedallistByCountryViewModel)mViewModel).doGoToWebPage((ExtendedItem)object);
			}
		}
	}
}
