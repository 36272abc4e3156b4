/*
 * Shows a schedule list grouped by sport, bound to a ScheduleBySportViewModel created in onCreate.
 * onCreateView picks one of two layouts and one of two item row templates from the behavior
 * string. It then gives the list a map from data class to row layout, so categories and items
 * render with different rows. The list is registered with the shared pull-to-refresh attacher,
 * whose callback refreshes the model when allowed. On tablets, deselectAll clears the model's
 * base-menu selection.
 */
package renrovo.sports.whitelabel.fragments.schedule;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renrovo.ui.BindableExtendedListView;

import renrovo.sports.data.ExtendedCategory;
import renrovo.sports.data.ExtendedItem;
import renrovo.sports.services.IHasPullToRefresh;
import renrovo.sports.services.IHasSelectionFragment;
import renrovo.sports.viewmodels.olympics.schedule.ScheduleBySportViewModel;
import renrovo.sports.whitelabel.R;
import renrovo.sports.whitelabel.SportsApplication;
import renrovo.sports.whitelabel.fragments.generic.BaseFragment;

import java.util.HashMap;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshAttacher;

public class ScheduleBySportFragment extends BaseFragment implements
	IHasSelectionFragment, PullToRefreshAttacher.OnRefreshListener {
	public ScheduleBySportFragment() {
		super();
		// Taken at construction so the binder is ready when onCreateView inflates.
		mViewBinder = SportsApplication.getApplication().getSettingsManager().getViewBinder();
	}

	

	private PullToRefreshAttacher mPullToRefreshAttacher;

	@Override
	public void deselectAll() {
		SportsApplication.getApplication().getSettingsManager().getLogger().info("ScheduleBySportFragment deselectAll");

		// Phones only log the call; only tablets clear the base-menu selection.
		if (SportsApplication.getApplication().getSettingsManager().getSettings().isTablet()) {
			mViewModel.deselectAllInBaseMenu();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The model receives mBehavior and mUrl as they stand at onCreate; onCreateView reads
		// mBehavior again afterwards to choose the layout.
		mViewModel = new ScheduleBySportViewModel(SportsApplication.getApplication().getSettingsManager(), mBehavior, mUrl,
				getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		SportsApplication.getApplication().getSettingsManager().getLogger().debug("ScheduleBySportFragment onCreateView");

		
		

		SportsApplication.getApplication().getSettingsManager().getParentActivity()
				.setRequestedOrientation(SportsApplication.getAppOrientation());

		mPullToRefreshAttacher = SportsApplication.getApplication().getSettingsManager()
				.getPullToRefreshAttacher();

		// Categories always use the same day-header row, whichever behavior is set; only the
		// ExtendedItem row depends on the branch below.
		HashMap<Class<?>, Integer> contentLayoutTemplates = new HashMap<Class<?>, Integer>();
        contentLayoutTemplates.put(ExtendedCategory.class, R.layout.renrovo_fragment_schedule_bysport_day);
        
		// Case-sensitive match: "isScheduleBySport" or "isScheduleByTournament" selects the
		// schedule layout and schedule rows, while any other non-null value, for example
		// "isVideoBySport", selects the video layout and video rows.
		if (mBehavior!= null && (mBehavior.equals("isScheduleBySport") || mBehavior.equals("isScheduleByTournament"))) {
			mView = mViewBinder.inflate(getActivity(), mViewModel,R.layout.renrovo_fragment_schedule_bysport, null);
			 contentLayoutTemplates.put(ExtendedItem.class, R.layout.renrovo_fragment_schedule_byday_item);
		} else {
			if (mBehavior!= null) {
				mView = mViewBinder.inflate(getActivity(), mViewModel,R.layout.renrovo_fragment_video_bysport, null);
				contentLayoutTemplates.put(ExtendedItem.class, R.layout.renrovo_fragment_video_byday_item);

			}
		}
		
		// Binding the view to the model happens before the attacher is handed over, in the same
		// order as the other list fragments.
		mViewModel.setView(mView);
		((IHasPullToRefresh) mViewModel)
				.setPullToRefreshAttacher(mPullToRefreshAttacher);

	     // Both layouts are looked up under the same id, so the cast requires each of them to hold
	     // a BindableExtendedListView at listview_bysport.
	     BindableExtendedListView list = (BindableExtendedListView) mView.findViewById(R.id.listview_bysport);
         list.setTemplatesForObjects(contentLayoutTemplates);
         mPullToRefreshAttacher.addRefreshableView(list, this);		
		return mView;
	}

	@Override
	public void onRefreshStarted(View arg0) {
		// A pull is ignored when the model reports it cannot refresh.
		if (mViewModel.canRefresh()) {
			mViewModel.doRefresh();
		}

	}
}
