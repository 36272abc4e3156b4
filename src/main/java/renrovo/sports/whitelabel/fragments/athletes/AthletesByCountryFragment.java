/*
 * Shows athletes grouped by country. onCreate builds an AthletesByCountryViewModel tied to the
 * list1 view. onCreateView inflates and binds the layout, hands the view back to the view model
 * and registers the grid with the shared pull-to-refresh attacher. A pull asks the view model to
 * refresh when it can.
 */
package renrovo.sports.whitelabel.fragments.athletes;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import renrovo.sports.services.IHasPullToRefresh;
import renrovo.sports.viewmodels.athletics.athletes.AthletesByCountryViewModel;
import renrovo.sports.whitelabel.R;
import renrovo.sports.whitelabel.SportsApplication;
import renrovo.sports.whitelabel.fragments.generic.BaseFragment;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshAttacher;

public class AthletesByCountryFragment extends BaseFragment implements PullToRefreshAttacher.OnRefreshListener{

	public AthletesByCountryFragment() {
		super();
		mViewBinder = SportsApplication.getApplication().getSettingsManager().getViewBinder();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created here because onCreateView binds this view model during inflation, and Android
		// calls onCreate first.
		mViewModel = new AthletesByCountryViewModel(SportsApplication.getApplication().getSettingsManager(), mBehavior, mUrl, getActivity(), R.id.list1);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		SportsApplication.getApplication().getSettingsManager().getParentActivity().setRequestedOrientation(SportsApplication.getAppOrientation());
		
		mView = mViewBinder.inflate(getActivity(), mViewModel, R.layout.renrovo_fragment_athletes_bycountry, null);
		mViewModel.setView(mView);
	
		mPullToRefreshAttacher = SportsApplication.getApplication().getSettingsManager().getPullToRefreshAttacher();
		// The grid is registered with this fragment as its listener, so pulls arrive in
		// onRefreshStarted.
		mPullToRefreshAttacher.addRefreshableView(mView.findViewById(R.id.grid_all_countries), this);
		((IHasPullToRefresh)mViewModel).setPullToRefreshAttacher(mPullToRefreshAttacher);
		
		return mView;
	}
	
	private PullToRefreshAttacher mPullToRefreshAttacher;

	@Override
	public void onRefreshStarted(View view) {
		// A pull while canRefresh is false is ignored.
		if(mViewModel.canRefresh()){
			mViewModel.doRefresh();
		}
	}
}
