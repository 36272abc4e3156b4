/*
 * Shows the all-countries grid. onCreate builds an AllCountriesViewModel, and onCreateView
 * inflates the layout bound to it and registers the grid with the shared pull-to-refresh attacher.
 * A pull then asks the view model to refresh.
 */
package renrovo.sports.whitelabel.fragments.athletes;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import renrovo.sports.services.IHasPullToRefresh;
import renrovo.sports.whitelabel.R;
import renrovo.sports.whitelabel.SportsApplication;
import renrovo.sports.whitelabel.fragments.generic.BaseFragment;
import renrovo.sports.whitelabel.viewmodels.AllCountriesViewModel;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshAttacher;

public class AthleteByCountryFragment extends BaseFragment implements PullToRefreshAttacher.OnRefreshListener{
	
	public AthleteByCountryFragment() {
		super();
		mViewBinder = SportsApplication.getApplication().getSettingsManager().getViewBinder();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android calls onCreate before onCreateView, so the mView passed here is whatever it held
		// before this instance's view is inflated.
		mViewModel = new AllCountriesViewModel(SportsApplication.getApplication().getSettingsManager(), mBehavior, mUrl, getActivity(), mView, R.id.grid_athletes_bysport_detail);
	}

	private PullToRefreshAttacher mPullToRefreshAttacher;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		// Reapplies the app orientation to the parent activity each time the view is rebuilt.
		SportsApplication.getApplication().getSettingsManager().getParentActivity().setRequestedOrientation(SportsApplication.getAppOrientation());
		mView = mViewBinder.inflate(getActivity(), mViewModel, R.layout.renrovo_fragment_my_country_all_countries, null);

		mPullToRefreshAttacher = SportsApplication.getApplication().getSettingsManager().getPullToRefreshAttacher();
		// The attacher comes from the settings manager, and the view model is handed that same
		// instance.
		mPullToRefreshAttacher.addRefreshableView(mView.findViewById(R.id.grid_all_countries), this);
		((IHasPullToRefresh)mViewModel).setPullToRefreshAttacher(mPullToRefreshAttacher);
		
		return mView;
	}
	
	@Override
	public void onRefreshStarted(View view) {
		// A pull while canRefresh is false does nothing.
		if(mViewModel.canRefresh()){
			mViewModel.doRefresh();
		}
	}
}
