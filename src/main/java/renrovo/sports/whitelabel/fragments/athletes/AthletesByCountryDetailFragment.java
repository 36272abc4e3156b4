/*
 * Shows a country's athletes in a grid of category headers and athlete items. The constructor
 * captures the view binder and settings manager, and onCreate builds the view model. onCreateView
 * gives the view model the header and item template map, inflates and binds the layout, then
 * registers this fragment for pull-to-refresh and for grid item events. Pulls trigger a refresh
 * when the view model allows one, and clicks open a web page for items the view model accepts.
 */
package renrovo.sports.whitelabel.fragments.athletes;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renrovo.interactive.IBindableGridViewItemReceiver;
import com.renrovo.ui.BindableExtendedGridView;
import com.renrovo.ui.BindableExtendedGridViewItem;

import renrovo.sports.data.ExtendedCategory;
import renrovo.sports.data.ExtendedItem;
import renrovo.sports.services.IHasPullToRefresh;
import renrovo.sports.settings.SettingsManager;
import renrovo.sports.viewmodels.olympics.athletes.AthletesByCountryDetailViewModel;
import renrovo.sports.whitelabel.R;
import renrovo.sports.whitelabel.SportsApplication;
import renrovo.sports.whitelabel.fragments.generic.BaseFragment;

import java.util.HashMap;
import java.util.Map;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshAttacher;

public class AthletesByCountryDetailFragment extends BaseFragment implements PullToRefreshAttacher.OnRefreshListener, IBindableGridViewItemReceiver{

	public AthletesByCountryDetailFragment() {
		super();
		mViewBinder = SportsApplication.getApplication().getSettingsManager().getViewBinder();
		mSettingsManager = SportsApplication.getApplication().getSettingsManager();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before onCreateView, which casts mViewModel to AthletesByCountryDetailViewModel
		// and hands it the template map.
		mViewModel = new AthletesByCountryDetailViewModel(SportsApplication.getApplication().getSettingsManager(), mBehavior, mUrl, getActivity());
	}
	
	private PullToRefreshAttacher mPullToRefreshAttacher;
	private SettingsManager       mSettingsManager;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		SportsApplication.getApplication().getSettingsManager().getParentActivity().setRequestedOrientation(SportsApplication.getAppOrientation());
		// Pairs the template for ExtendedCategory headers with the one for ExtendedItem athletes;
		// the two branches differ only in the item's last argument, 5 on tablets and 2 on phones.
		Map<BindableExtendedGridViewItem, BindableExtendedGridViewItem> headersAndItems = new HashMap<BindableExtendedGridViewItem, BindableExtendedGridViewItem>();
		if(mSettingsManager.getSettings().isTablet())
		{
			headersAndItems.put(
					new BindableExtendedGridViewItem(ExtendedCategory.class, R.layout.renrovo_fragment_athletes_byevent_item_category, 1), 
					new BindableExtendedGridViewItem(ExtendedItem.class,     R.layout.renrovo_fragment_athletes_byevent_item_athlete_with_pictogram, 5));
		}
		else
			headersAndItems.put(
					new BindableExtendedGridViewItem(ExtendedCategory.class, R.layout.renrovo_fragment_athletes_byevent_item_category, 1), 
					new BindableExtendedGridViewItem(ExtendedItem.class,     R.layout.renrovo_fragment_athletes_byevent_item_athlete_with_pictogram, 2));	
		((AthletesByCountryDetailViewModel)mViewModel).setHeadersAndItems(headersAndItems);
		// The template map is set on the view model before inflation binds the view model to the
		// layout.
		mView = mViewBinder.inflate(getActivity(), mViewModel, R.layout.renrovo_fragment_athletes_bycountry_detail, null);
		
		mViewModel.setView(mView);

		mPullToRefreshAttacher = SportsApplication.getApplication().getSettingsManager().getPullToRefreshAttacher();
        // The same grid serves as the refreshable view here and, below, as the source of item
        // events.
        mPullToRefreshAttacher.addRefreshableView(mView.findViewById(R.id.grid_athletes_bycountry_detail), this);
        ((IHasPullToRefresh)mViewModel).setPullToRefreshAttacher(mPullToRefreshAttacher);
        // Both branches register this fragment the same way, so tablets and phones get the same
        // click handling.
        if (mSettingsManager.getSettings().isTablet())
        {
            ((BindableExtendedGridView) mView.findViewById(R.id.grid_athletes_bycountry_detail)).registerBindableGridViewItemReceiver(this);
        } else
        {
            ((BindableExtendedGridView) mView.findViewById(R.id.grid_athletes_bycountry_detail)).registerBindableGridViewItemReceiver(this);
        }
        
		return mView;
	}

	@Override
	public void onRefreshStarted(View view) {
		if(mViewModel.canRefresh()){
			mViewModel.doRefresh();
		}
	}

	@Override
	public void receiveObject(Object object, EVENT_TYPE type) {
		// Acts only on CLICK events, and only for objects the view model says it can open; other
		// events and objects are ignored.
		if (type.equals(EVENT_TYPE.CLICK) && ((AthletesByCountryDetailViewModel)mViewModel).canGoToWebPage(object)) {
            ((AthletesByCountryDetailViewModel)mViewModel).doGoToWebPage(object);
		}		
	}

}
