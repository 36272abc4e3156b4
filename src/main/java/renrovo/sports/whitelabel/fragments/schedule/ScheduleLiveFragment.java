/*
 * Shows a live schedule as a day list and holds its own behavior, url, view and view model instead
 * of inheriting them. setBehavior and setUrl store values that onCreateView passes into a fresh
 * ScheduleByDayViewModel each time the view is created, disposing any previous model first. The
 * list is registered with the shared pull-to-refresh attacher as a GridView on tablets or a
 * ListView on phones. Clicks are forwarded through receiveObject. Teardown clears the view
 * bindings in onDestroyView and disposes the model in onDestroy.
 */
package renrovo.sports.whitelabel.fragments.schedule;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockFragment;
import com.renrovo.interactive.IBindableGridViewItemReceiver;
import com.renrovo.interactive.ViewBinder;

import renrovo.sports.data.ExtendedItem;
import renrovo.sports.services.IBehaviorFragment;
import renrovo.sports.services.IHasSelectionFragment;
import renrovo.sports.services.INavigationFragment;
import renrovo.sports.viewmodels.athletics.schedule.ScheduleByDayViewModel;
import renrovo.sports.whitelabel.R;
import renrovo.sports.whitelabel.SportsApplication;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshAttacher;

public class ScheduleLiveFragment extends SherlockFragment implements
		IHasSelectionFragment, INavigationFragment, PullToRefreshAttacher.OnRefreshListener,
		IBindableGridViewItemReceiver, IBehaviorFragment {

	private String mBehavior;
	private String mUrl;
	private View mView;
	/**
	 * Initialized with the instance, so the same binder serves inflation in onCreateView and
	 * binding cleanup in onDestroyView.
	 */
	private ViewBinder mViewBinder = SportsApplication.getApplication().getSettingsManager().getViewBinder();
	private ScheduleByDayViewModel mViewModel;

	private void setupListForSmartphone(View result) {
		ListView list = (ListView) result.findViewById(R.id.listview_byday);
		mPullToRefreshAttacher.addRefreshableView(list, this);
	}

	private void setupListForTablet(View result) {
		GridView grid = (GridView) result.findViewById(R.id.listview_byday);
		mPullToRefreshAttacher.addRefreshableView(grid, this);
	}

	/**
	 * Assigned in onCreateView before either setup method registers the list on it.
	 */
	private PullToRefreshAttacher mPullToRefreshAttacher;

	@Override
	public void deselectAll() {
		SportsApplication.getApplication().getSettingsManager().getLogger()
				.info("ScheduleLiveFragment deselectAll");

		// On phones the call is only logged.
		if (SportsApplication.getApplication().getSettingsManager()
				.getSettings().isTablet()) {
			mViewModel.deselectAllInBaseMenu();
		}
	}

	@Override
	public String getBehavior() {
		return mBehavior;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		SportsApplication
				.getApplication()
				.getSettingsManager()
				.getParentActivity()
				.setRequestedOrientation(
						SportsApplication.getAppOrientation());

		mPullToRefreshAttacher = SportsApplication.getApplication()
				.getSettingsManager().getPullToRefreshAttacher();
		// onCreateView can run more than once over the fragment's life, so the model from the
		// previous view is disposed before a replacement is bound to the new hierarchy.
		if (mViewModel != null)
			mViewModel.dispose();
		// Built here rather than in onCreate, so each new view gets a model carrying the current
		// mBehavior and mUrl.
		mViewModel = new ScheduleByDayViewModel(SportsApplication
				.getApplication().getSettingsManager(), mBehavior, mUrl,
				getActivity(), R.id.listview_byday);

		mView = mViewBinder
				.inflate(
						getActivity(),
						mViewModel,
						R.layout.renrovo_fragment_schedule_byday,
						null);
		mViewModel.setView(mView);
		// No cast is needed here because the field is declared as ScheduleByDayViewModel, which
		// accepts the attacher directly.
		mViewModel.setPullToRefreshAttacher(mPullToRefreshAttacher);

		if (SportsApplication.getApplication().getSettingsManager()
				.getSettings().isTablet()) {
			setupListForTablet(mView);

		} else {
			setupListForSmartphone(mView);
		}

		// Registering this fragment lets selection-clearing calls reach deselectAll.
		SportsApplication.getApplication().getSettingsManager()
				.getFragmentFactory().setSelectionReferenceFragment(this);

		return mView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// The null check covers a fragment destroyed before onCreateView ever created a model.
		if (mViewModel != null)
			mViewModel.dispose();
	}

	@Override
	public void onDestroyView() {
		// Bindings are cleared before super.onDestroyView, while mView still holds the bound hierarchy.
		mViewBinder.clearBindingForViewAndChildren(mView);
		super.onDestroyView();
	}

	@Override
	public void onRefreshStarted(View arg0) {
		// A pull is ignored when the model reports it cannot refresh.
		if (mViewModel.canRefresh()) {
			mViewModel.doRefresh();
		}

	}

	@Override
	public void receiveObject(Object param,
			IBindableGridViewItemReceiver.EVENT_TYPE eventType) {
		// Only CLICK events act, and the item is selected only if canSelectItem accepts it.
		if (eventType.equals(IBindableGridViewItemReceiver.EVENT_TYPE.CLICK)) {
			if (mViewModel.canSelectItem((ExtendedItem) param)) {
				mViewModel.doSelectItem((ExtendedItem) param);
			}
		}
	}

	/**
	 * Takes effect only if called before onCreateView, because the value is read when the model is
	 * constructed there.
	 */
	@Override
	public void setBehavior(String behavior) {
		mBehavior = behavior;
	}

	/**
	 * Like the behavior, the url is read only when onCreateView builds the model.
	 */
	@Override
	public void setUrl(String url) {
		mUrl = url;
	}
}
