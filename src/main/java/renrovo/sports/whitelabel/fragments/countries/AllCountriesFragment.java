/*
 * Shows a refreshable grid of all countries. onCreate builds an AllCountriesViewModel from the
 * inherited behavior, URL and current mView together with the R.id.list1 id. onCreateView inflates
 * and binds the layout, registers the grid_all_countries view on the shared pull-to-refresh
 * attacher with this fragment as listener, and hands that same attacher to the view model. A
 * refresh gesture reloads through the view model only when it reports it can refresh.
 */
package renrovo.sports.whitelabel.fragments.countries;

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

public class AllCountriesFragment extends BaseFragment implements PullToRefreshAttacher.OnRefreshListener
{

	private PullToRefreshAttacher mPullToRefreshAttacher;

	public AllCountriesFragment()
	{
		super();
		mViewBinder = SportsApplication.getApplication().getSettingsManager().getViewBinder();
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		SportsApplication.getApplication().getSettingsManager().getLogger().info(this.getClass().getSimpleName() + " onCreate");
		super.onCreate(savedInstanceState);
		mViewModel = new AllCountriesViewModel(
				SportsApplication.getApplication().getSettingsManager(),
				mBehavior, 
				mUrl,getActivity(),mView,
				R.id.list1);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState)
	{

		SportsApplication.getApplication().getSettingsManager().getLogger().debug("AllCountriesFragment onCreateView");

		SportsApplication.getApplication().getSettingsManager().getParentActivity().setRequestedOrientation(SportsApplication.getAppOrientation());

		mView = mViewBinder.inflate(getActivity(), mViewModel, R.layout.renrovo_fragment_my_country_all_countries,null);

		// The same attacher instance is passed to the view model below, so the grid and the view
		// model refer to one attacher.
		mPullToRefreshAttacher =  SportsApplication.getApplication().getSettingsManager().getPullToRefreshAttacher();
		mPullToRefreshAttacher.addRefreshableView(mView.findViewById(R.id.grid_all_countries), this);
		((IHasPullToRefresh) mViewModel).setPullToRefreshAttacher(mPullToRefreshAttacher);

		return mView;

	}

	@Override
	public void onRefreshStarted(View view) 
	{
		// No reload happens here when canRefresh is false.
		if(mViewModel.canRefresh())
		{
			mViewModel.doRefresh();
		}
	}


}
