/*
 * Shows a medal list in a single bindable list and registers itself as the app's selection
 * reference fragment. onCreate builds a MedalListViewModel given the list's id. onCreateView
 * inflates the bound layout, sets the one row template, and connects the shared pull-to-refresh
 * attacher to both the list and the view model. The web view fragments' onDestroy later look up
 * this fragment and call deselectAll.
 */
package renrovo.sports.whitelabel.fragments.medals;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renrovo.ui.BindableExtendedListView;

import renrovo.sports.data.ExtendedItem;
import renrovo.sports.services.IHasPullToRefresh;
import renrovo.sports.services.IHasSelectionFragment;
import renrovo.sports.viewmodels.athletics.medals.MedalListViewModel;
import renrovo.sports.whitelabel.R;
import renrovo.sports.whitelabel.SportsApplication;
import renrovo.sports.whitelabel.fragments.generic.BaseFragment;

import java.util.HashMap;
import java.util.Map;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshAttacher;

public class MedallistFragment extends BaseFragment 
		implements IHasSelectionFragment, PullToRefreshAttacher.OnRefreshListener { 

    private PullToRefreshAttacher mPullToRefreshAttacher;    
	
    public MedallistFragment() {
        mViewBinder = SportsApplication.getApplication().getSettingsManager().getViewBinder();
    }
    
    @Override
    public void deselectAll() {
        SportsApplication.getApplication().getSettingsManager().getLogger().info("MedallistFragment deselectAll");
    	// On phones the call only logs; the base menu selection is cleared on tablets alone.
    	if (SportsApplication.getApplication().getSettingsManager().getSettings().isTablet()) {
        	mViewModel.deselectAllInBaseMenu();
    	}
    }
    
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// R.id.list4 is the same list id that onCreateView looks up.
		mViewModel = new MedalListViewModel(SportsApplication.getApplication().getSettingsManager(), 
				mBehavior, mUrl, this.getActivity(), R.id.list4); 
	}

    
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		SportsApplication.getApplication().getSettingsManager().getParentActivity()
			.setRequestedOrientation(SportsApplication.getAppOrientation());
		
        mView = mViewBinder.inflate(getActivity(), mViewModel, R.layout.renrovo_fragment_medallist, null);
        mViewModel.setView(mView);
        
        BindableExtendedListView list = ((BindableExtendedListView)mView.findViewById(R.id.list4));
        Map map = new HashMap();
        // Only ExtendedItem has a template, so the list has no section header layout.
        map.put(ExtendedItem.class, R.layout.renrovo_fragment_my_country_medal_item);
        list.setTemplatesForObjects(map);

        mPullToRefreshAttacher = SportsApplication.getApplication().getSettingsManager().getPullToRefreshAttacher();
        // Pulls on the list call onRefreshStarted here. The view model is handed the same attacher
        // just below.
        mPullToRefreshAttacher.addRefreshableView(list, this);
        
        ((IHasPullToRefresh)mViewModel).setPullToRefreshAttacher(mPullToRefreshAttacher);
        
        // Registered each time the view is built, so the web view fragments' onDestroy reach this
        // instance.
        SportsApplication.getApplication().getSettingsManager().getFragmentFactory().setSelectionReferenceFragment(this);
        
        return mView;
	}

	@Override
	public void onRefreshStarted(View view) {
		
		// A pull leaves the data alone when canRefresh is false.
		if (mViewModel.canRefresh()) {
			mViewModel.doRefresh();
		}
	}

}
