/*
 * Shows a medals-by-country-and-sport screen through a MyCountryViewModel, with pull-to-refresh on
 * a grid for tablets or a list for phones. onCreate must build the view model before onCreateView
 * inflates the layout bound to it. The view model then receives the inflated view and the shared
 * pull-to-refresh attacher. deselectAll clears the base menu selection on tablets and only logs on
 * phones.
 */
package renrovo.sports.whitelabel.fragments.medals;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import renrovo.sports.services.IHasPullToRefresh;
import renrovo.sports.services.IHasSelectionFragment;
import renrovo.sports.settings.SettingsManager;
import renrovo.sports.viewmodels.athletics.countries.MyCountryViewModel;
import renrovo.sports.whitelabel.R;
import renrovo.sports.whitelabel.SportsApplication;
import renrovo.sports.whitelabel.fragments.generic.BaseFragment;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshAttacher;

public class MedalsByCountryBySportFragment extends BaseFragment 
		implements IHasSelectionFragment, PullToRefreshAttacher.OnRefreshListener { 
	
    private PullToRefreshAttacher mPullToRefreshAttacher;    
    private SettingsManager mSettingsManager;
    
    public MedalsByCountryBySportFragment() {
        // Fetched in the constructor so inflation in onCreateView can use it.
        mViewBinder = SportsApplication.getApplication().getSettingsManager().getViewBinder();
        mSettingsManager = SportsApplication.getApplication().getSettingsManager();
    }
    
    @Override
    public void deselectAll() {
        SportsApplication.getApplication().getSettingsManager().getLogger().info("MedallistFragment deselectAll");
    	// The tablet check makes this only log on phones.
    	if (SportsApplication.getApplication().getSettingsManager().getSettings().isTablet()) {
        	mViewModel.deselectAllInBaseMenu();
    	}
    }
    
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// mBehavior and mUrl come from BaseFragment and are read when onCreate runs.
		mViewModel = new MyCountryViewModel(SportsApplication.getApplication().getSettingsManager(), 
				mBehavior, mUrl, this.getActivity());
	}

    
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		SportsApplication.getApplication().getSettingsManager().getParentActivity()
			.setRequestedOrientation(SportsApplication.getAppOrientation());
		
        mView = mViewBinder.inflate(getActivity(), mViewModel, R.layout.renrovo_fragment_medals_bycountry_bysport, null);
        // The view model receives the view only after inflation, which itself needs the view
        // model.
        mViewModel.setView(mView);
        
        mPullToRefreshAttacher = SportsApplication.getApplication().getSettingsManager().getPullToRefreshAttacher();
		// Each branch registers the container id its device layout holds; the other id is not
		// used.
		if (mSettingsManager.getSettings().isTablet()) {
			mPullToRefreshAttacher.addRefreshableView(mView.findViewById(R.id.grid_medals_bycountry_bysport), this);
		} else {
			mPullToRefreshAttacher.addRefreshableView(mView.findViewById(R.id.list_medals_bycountry_bysport), this);
		}
        ((IHasPullToRefresh)mViewModel).setPullToRefreshAttacher(mPullToRefreshAttacher);

        
        return mView;
	}

	@Override
	public void onRefreshStarted(View view) {
		
		// The refresh is skipped when canRefresh is false.
		if (mViewModel.canRefresh()) {
			mViewModel.doRefresh();
		}
	}

}
