/*
 * Shows a day-based schedule list bound to a ScheduleByDayViewModel, which is built in onCreate
 * and wired to the inflated layout in onCreateView. The list id listview_byday is looked up as a
 * GridView on tablets and as a ListView on phones. In both cases it is registered with the shared
 * pull-to-refresh attacher, so a pull calls back into onRefreshStarted. Item clicks arrive through
 * receiveObject and reach the view model only when it accepts them, and the fragment registers
 * itself with the fragment factory as the target for deselectAll.
 */
package renrovo.sports.whitelabel.fragments.schedule;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import com.renrovo.interactive.IBindableGridViewItemReceiver;

import renrovo.sports.data.ExtendedItem;
import renrovo.sports.services.IHasPullToRefresh;
import renrovo.sports.services.IHasSelectionFragment;
import renrovo.sports.viewmodels.athletics.schedule.ScheduleByDayViewModel;
import renrovo.sports.whitelabel.R;
import renrovo.sports.whitelabel.SportsApplication;
import renrovo.sports.whitelabel.fragments.generic.BaseFragment;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshAttacher;

public class ScheduleByDayFragment extends BaseFragment implements
		IHasSelectionFragment, PullToRefreshAttacher.OnRefreshListener, IBindableGridViewItemReceiver {


	public ScheduleByDayFragment() {
		super();
		// The binder is taken from the application settings manager at construction, so
		// onCreateView can inflate through it later.
		mViewBinder = SportsApplication.getApplication().getSettingsManager().getViewBinder();
	}

	

	/**
	 * Only valid after onCreateView has assigned mPullToRefreshAttacher, because the registration
	 * below dereferences it.
	 */
	private void setupListForSmartphone(View result) {
		ListView list = (ListView) result.findViewById(R.id.listview_byday);
		mPullToRefreshAttacher.addRefreshableView(list, this);
	}

	private void setupListForTablet(View result) {
		GridView grid = (GridView) result.findViewById(R.id.listview_byday);
		mPullToRefreshAttacher.addRefreshableView(grid, this);
	}

	private PullToRefreshAttacher mPullToRefreshAttacher;

	@Override
	public void deselectAll() {
		SportsApplication.getApplication().getSettingsManager().getLogger().info(
				"ScheduleByDayFragment deselectAll");
		// Deselection is forwarded only on tablets; on phones the call is logged and nothing else
		// happens.
		if (SportsApplication.getApplication().getSettingsManager().getSettings().isTablet()) {
			mViewModel.deselectAllInBaseMenu();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created before any view exists because onCreateView binds the inflated layout to this
		// instance; R.id.listview_byday tells the model which list id to work with.
		mViewModel = new ScheduleByDayViewModel(SportsApplication.getApplication().getSettingsManager(), mBehavior, mUrl,
				getActivity(), R.id.listview_byday);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		SportsApplication.getApplication().getSettingsManager().getParentActivity()
				.setRequestedOrientation(SportsApplication.getAppOrientation());

		// Must be assigned before setupListForTablet or setupListForSmartphone runs, since both
		// register the list on it.
		mPullToRefreshAttacher = SportsApplication.getApplication().getSettingsManager()
				.getPullToRefreshAttacher();
		mView = mViewBinder.inflate(getActivity(), mViewModel,R.layout.renrovo_fragment_schedule_byday, null);
		mViewModel.setView(mView);
		((IHasPullToRefresh) mViewModel).setPullToRefreshAttacher(mPullToRefreshAttacher);

		if (SportsApplication.getApplication().getSettingsManager().getSettings().isTablet()) {
			setupListForTablet(mView );

		} else {
			setupListForSmartphone(mView);
		}

		// Registering this fragment is what lets selection-clearing calls reach deselectAll.
		SportsApplication.getApplication().getSettingsManager().getFragmentFactory()
				.setSelectionReferenceFragment(this);

		return mView;
	}

	@Override
	public void onRefreshStarted(View arg0) {
		// A pull does nothing when the model reports that it cannot refresh.
		if (mViewModel.canRefresh()) {
			mViewModel.doRefresh();
		}

	}

	@Override
	public void receiveObject(Object param,
			IBindableGridViewItemReceiver.EVENT_TYPE eventType) {

		// Only CLICK events act: param is cast to ExtendedItem, and doSelectItem runs only if
		// canSelectItem returns true for it.
		if (eventType.equals(IBindableGridViewItemReceiver.EVENT_TYPE.CLICK)) {
			if (((ScheduleByDayViewModel) mViewModel).canSelectItem((ExtendedItem) param)) {
				((ScheduleByDayViewModel) mViewModel).doSelectItem((ExtendedItem) param);
			}
		}
	}
}
