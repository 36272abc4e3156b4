/*
 * Shows a medals-by-sport detail screen through a MedalsBySportDetailViewModel, with
 * pull-to-refresh on a grid for tablets or a list for phones. onCreate builds the view model from
 * the inherited behaviour and URL. onCreateView inflates the layout bound to it, hands it the
 * view, and shares the application's pull-to-refresh attacher with it. deselectAll clears the base
 * menu selection on tablets and only logs on phones.
 */
package renrovo.sports.whitelabel.fragments.medals;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import renrovo.sports.services.IHasPullToRefresh;
import renrovo.sports.services.IHasSelectionFragment;
import renrovo.sports.viewmodels.olympics.medals.MedalsBySportDetailViewModel;
import renrovo.sports.whitelabel.R;
import renrovo.sports.whitelabel.SportsApplication;
import renrovo.sports.whitelabel.fragments.generic.BaseFragment;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshAttacher;

public class MedalsBySportDetailFragment extends BaseFragment 
		implements IHasSelectionFragment, PullToRefreshAttacher.OnRefreshListener { 

    private PullToRefreshAttacher mPullToRefreshAttacher;    
	
    public MedalsBySportDetailFragment() {
        // Fetched in the constructor so inflation in onCreateView can use it.
        mViewBinder = SportsApplication.getApplication().getSettingsManager().getViewBinder();
    }
    
    @Override
    public void deselectAll() {
        SportsApplication.getApplication().getSettingsManager().getLogger().info("MedallistFragment deselectAll");
    	// Phones skip the clearing and only log.
    	if (SportsApplication.getApplication().getSettingsManager().getSettings().isTablet()) {
        	mViewModel.deselectAllInBaseMenu();
    	}
    }
    
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Built before onCreateView, which binds the layout to this view model.
		mViewModel = new MedalsBySportDetailViewModel(SportsApplication.getApplication().getSettingsManager(), 
				mBehavior, mUrl, this.getActivity());
	}

    
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		SportsApplication.getApplication().getSettingsManager().getParentActivity()
			.setRequestedOrientation(SportsApplication.getAppOrientation());
		
        mView = mViewBinder.inflate(getActivity(), mViewModel, R.layout.renrovo_fragment_medals_by_sport_detail, null);
        // Passed after inflation, because the view model is itself needed to inflate.
        mViewModel.setView(mView);
        
        mPullToRefreshAttacher = SportsApplication.getApplication().getSettingsManager().getPullToRefreshAttacher();
        // Tablets register the grid and phones the list, matching the container each layout holds.
        if (SportsApplication.getApplication().getSettingsManager().getSettings().isTablet()) {
        	mPullToRefreshAttacher.addRefreshableView(mView.findViewById(R.id.grid_medals_by_sport_detail), this);
        } else {
        	mPullToRefreshAttacher.addRefreshableView(mView.findViewById(R.id.list_medals_by_sport_detail), this);
        }
        ((IHasPullToRefresh)mViewModel).setPullToRefreshAttacher(mPullToRefreshAttacher);

        
        return mView;
	}

	@Override
	public void onRefreshStarted(View view) {
		
		// Nothing happens on a pull when canRefresh is false.
		if (mViewModel.canRefresh()) {
			mViewModel.doRefresh();
		}
	}

}
