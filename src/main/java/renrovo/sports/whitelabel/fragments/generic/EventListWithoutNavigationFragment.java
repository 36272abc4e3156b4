/*
 * Shows a grid of events bound to an EventListWithoutNavigationViewModel, with pull-to-refresh and
 * no navigation of its own. The constructor takes the shared view binder, onCreate builds the view
 * model from the behavior and url held by BaseFragment, and onCreateView inflates the layout
 * against that model, so onCreate must run first. onCreateView also registers this fragment as the
 * app's selection reference fragment, so detail fragments can clear its selection when they are
 * destroyed. A pull on the grid calls back into onRefreshStarted, which hands the refresh to the
 * view model.
 */
package renrovo.sports.whitelabel.fragments.generic;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renrovo.ui.BindableGridView;

import renrovo.sports.services.IBehaviorFragment;
import renrovo.sports.services.IHasPullToRefresh;
import renrovo.sports.services.IHasSelectionFragment;
import renrovo.sports.services.INavigationFragment;
import renrovo.sports.viewmodels.EventListWithoutNavigationViewModel;
import renrovo.sports.whitelabel.R;
import renrovo.sports.whitelabel.SportsApplication;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshAttacher;

public class EventListWithoutNavigationFragment extends BaseFragment implements IHasSelectionFragment, INavigationFragment,
		uk.co.senab.actionbarpulltorefresh.library.PullToRefreshAttacher.OnRefreshListener, IBehaviorFragment {
	//===========================================================================================
	//  Private Members
	//===========================================================================================
	private PullToRefreshAttacher mPullToRefreshAttacher;
	
	//===========================================================================================
	//  Constructors
	//===========================================================================================
	public EventListWithoutNavigationFragment() {
		// The binder is taken here so it is ready before onCreateView inflates the layout with it.
		mViewBinder = SportsApplication.getApplication().getSettingsManager().getViewBinder();
	}

	//===========================================================================================
	//  Interface Implementations
	//===========================================================================================
	
	@Override
	public void deselectAll() {
		SportsApplication.getApplication().getSettingsManager().getLogger().info("EventListWithoutNavigationFragment deselectAll");
		// Selection is cleared only on tablets; on other devices the call just logs.
		if (SportsApplication.getApplication().getSettingsManager().getSettings().isTablet())
			mViewModel.deselectAllInBaseMenu();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		SportsApplication.getApplication().getSettingsManager().getLogger().info(this.getClass().getSimpleName() + " onCreate");
		
		super.onCreate(savedInstanceState);
		// Needs mBehavior and mUrl to be set before this point, since the view model is built from
		// them and reused by onCreateView.
		mViewModel = new EventListWithoutNavigationViewModel(SportsApplication.getApplication().getSettingsManager(), mBehavior, mUrl, getActivity());
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		SportsApplication.getApplication().getSettingsManager().getLogger().debug("EventListWithoutNavigationFragment onCreateView");
		
		// The orientation is set again each time the view is created, taking the app-wide value.
		SportsApplication.getApplication().getSettingsManager().getParentActivity().setRequestedOrientation(SportsApplication.getAppOrientation());
		
		// get PullToRefreshAttacher instance
		mPullToRefreshAttacher = SportsApplication.getApplication().getSettingsManager().getPullToRefreshAttacher();
		
		// Reuses the medals layout; the code below only needs it to hold a BindableGridView with
		// id gridview.
		int viewId = R.layout.renrovo_fragment_medals_all_sports;
		
        // Inflating binds the layout to mViewModel, so mViewModel must already exist from
        // onCreate.
        mView = mViewBinder.inflate(getActivity(), mViewModel, viewId, null);
        
        // The view model gets its view before the attacher is passed to it, so both are in place
        // when the grid is registered.
        mViewModel.setView(mView);
        
		((IHasPullToRefresh)mViewModel).setPullToRefreshAttacher(mPullToRefreshAttacher);
		
		// Other fragments later get this instance back and call deselectAll on it when they are
		// destroyed.
		SportsApplication.getApplication().getSettingsManager().getFragmentFactory().setSelectionReferenceFragment(this);
		
		// the grid view is the scrollable content that triggers the pull to refresh
		BindableGridView mViewList = (BindableGridView)mView.findViewById(R.id.gridview);
        // From here on a pull on the grid calls onRefreshStarted on this fragment.
        mPullToRefreshAttacher.addRefreshableView(mViewList, this);
		return mView;
	}

	@Override
	public void onRefreshStarted(View view) {
		// A pull while the view model reports it cannot refresh is ignored, and the indicator is
		// left to the view model.
		if (mViewModel.canRefresh())
			mViewModel.doRefresh();
	}
}
