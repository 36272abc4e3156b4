/*
 * Shows either a daily schedule or daily videos, chosen by the behavior string, through one
 * VideoAndScheduleByDayViewModel built in onCreate. onCreateView inflates the schedule or the
 * video layout, binds it to the model and connects pull-to-refresh. On tablets the list also gets
 * a class-to-row-layout map, and the model gets a function that extracts start and end times from
 * each item. Two such time functions are shared constants: one reads a TimeDuration extension, the
 * other a Video extension. Clicks go through receiveObject, and the fragment registers itself as
 * the selection target for deselectAll.
 */
package renrovo.sports.whitelabel.fragments.video;

import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.renrovo.interactive.IBindableGridViewItemReceiver;
import com.renrovo.reactive.Func;
import com.renrovo.tdmf.Item;
import com.renrovo.ui.BindableExtendedListView;

import renrovo.sports.data.ExtendedCategory;
import renrovo.sports.data.ExtendedItem;
import renrovo.sports.data.TimeDuration;
import renrovo.sports.data.Video;
import renrovo.sports.services.IHasPullToRefresh;
import renrovo.sports.services.IHasSelectionFragment;
import renrovo.sports.whitelabel.R;
import renrovo.sports.whitelabel.SportsApplication;
import renrovo.sports.whitelabel.fragments.generic.BaseFragment;
import renrovo.sports.whitelabel.viewmodels.VideoAndScheduleByDayViewModel;

import java.util.HashMap;

import org.joda.time.DateTime;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshAttacher;

public class VideoAndScheduleByDayFragment extends BaseFragment implements
	IHasSelectionFragment, PullToRefreshAttacher.OnRefreshListener, IBindableGridViewItemReceiver {

	public VideoAndScheduleByDayFragment() {
		super();

		// Taken at construction so onCreateView can inflate through it.
		mViewBinder = SportsApplication.getApplication().getSettingsManager().getViewBinder();
	}

	

	
	/**
	 * The phone path treats listview_byday as a plain ListView and sets no templates or time
	 * provider.
	 */
	private void setupListForSmartphone(View result) {
		ListView list = (ListView) result.findViewById(R.id.listview_byday);

		mPullToRefreshAttacher.addRefreshableView(list, this);
	}

	private void setupListForTablet(View result) {
		// Cast to BindableExtendedListView because only that type accepts row templates.
		BindableExtendedListView list = (BindableExtendedListView) result.findViewById(R.id.listview_byday);
		
		HashMap<Class<?>, Integer> contentLayoutTemplates = new HashMap<Class<?>, Integer>();
        // Category rows always use the schedule category layout, whichever behavior is set.
        contentLayoutTemplates.put(ExtendedCategory.class, R.layout.renrovo_fragment_schedule_byday_category);
        
		// Matching ignores case, so "isVideoByDay" and "ISVIDEOBYDAY" both pick video rows; a null
		// or unmatched behavior adds no ExtendedItem template.
		if (getBehavior()!= null && getBehavior().equalsIgnoreCase("isScheduleByDay")) {
			
			 contentLayoutTemplates.put(ExtendedItem.class, R.layout.renrovo_fragment_schedule_byday_item);
		} else {
			if (getBehavior()!= null && getBehavior().equalsIgnoreCase("isVideoByDay")) {
				contentLayoutTemplates.put(ExtendedItem.class, R.layout.renrovo_fragment_video_byday_item);

			}
		}
         // After the templates are applied, the model receives the TimeDuration-based provider,
         // for both the schedule and the video behavior.
         list.setTemplatesForObjects(contentLayoutTemplates);     
         ((VideoAndScheduleByDayViewModel)mViewModel).setDurationProvider(durationProviderForResultsAndSchedule);
         
		// Registration needs mPullToRefreshAttacher, which onCreateView assigns before calling
		// this method.
		mPullToRefreshAttacher.addRefreshableView(list, this);
	}

	private PullToRefreshAttacher mPullToRefreshAttacher;

	/**
	 * Maps an item to a start and end pair by casting its "TimeDuration" extension and copying
	 * StartTime and EndTime into a new android.util.Pair on every call.
	 */
	public static final Func<Item, Pair<DateTime, DateTime>> durationProviderForResultsAndSchedule = new Func<Item, Pair<DateTime, DateTime>>() {
		@Override
		public Pair<DateTime, DateTime> invoke(Item i) {
			TimeDuration td = (TimeDuration)i.getExtension("TimeDuration");
			return new Pair<DateTime, DateTime>(td.StartTime, td.EndTime);
		}
	};

	/**
	 * Same shape as the provider above, but reads StartTime and EndTime from the item's "Video"
	 * extension.
	 */
	public static final Func<Item, Pair<DateTime, DateTime>> durationProviderForVideoSchedule = new Func<Item, Pair<DateTime, DateTime>>() {
		@Override
		public Pair<DateTime, DateTime> invoke(Item i) {
			Video vd = (Video)i.getExtension("Video");
			return new Pair<DateTime, DateTime>(vd.StartTime, vd.EndTime);
		}
	};

	@Override
	public void deselectAll() {
		SportsApplication.getApplication().getSettingsManager().getLogger().info("VideoAndScheduleByDayFragment deselectAll");

		// Only tablets clear the base-menu selection; phones just log.
		if (SportsApplication.getApplication().getSettingsManager().getSettings().isTablet()) {
			mViewModel.deselectAllInBaseMenu();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		SportsApplication.getApplication().getSettingsManager().getLogger().info(getClass().getSimpleName() + " onCreate");
		super.onCreate(savedInstanceState);
		// Behavior and url are fixed into the model here; onCreateView later reads getBehavior
		// again to choose the layout.
		mViewModel = new VideoAndScheduleByDayViewModel(SportsApplication.getApplication().getSettingsManager(), mBehavior, mUrl, getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		SportsApplication.getApplication().getSettingsManager().getParentActivity().setRequestedOrientation(SportsApplication.getAppOrientation());

		mPullToRefreshAttacher = SportsApplication.getApplication().getSettingsManager().getPullToRefreshAttacher();

		// A case-insensitive match on "isScheduleByDay" selects the schedule layout, and the log
		// line records the choice.
		if (getBehavior()!= null && getBehavior().equalsIgnoreCase("isScheduleByDay")) {
			SportsApplication.getApplication().getSettingsManager().getLogger().info("VideoAndScheduleByDayFragment using SCHEDULE layout");
			mView = mViewBinder.inflate(getActivity(), mViewModel,R.layout.renrovo_fragment_schedule_byday, null);
			
		} else {
			// The second case-insensitive match, "isVideoByDay", selects the video day layout.
			if (getBehavior()!= null && getBehavior().equalsIgnoreCase("isVideoByDay")) {
				SportsApplication.getApplication().getSettingsManager().getLogger().info("VideoAndScheduleByDayFragment using VIDEO layout");
				mView = mViewBinder.inflate(getActivity(), mViewModel,R.layout.renrovo_fragment_video_byday, null);
			}
		}

		mViewModel.setView(mView);
		((IHasPullToRefresh)mViewModel).setPullToRefreshAttacher(mPullToRefreshAttacher);

		// The tablet setup adds row templates and a time provider; the phone setup only registers
		// pull-to-refresh.
		if (SportsApplication.getApplication().getSettingsManager().getSettings().isTablet()) {
			setupListForTablet(mView);
		} else {
			setupListForSmartphone(mView);
		}

		SportsApplication.getApplication().getSettingsManager().getFragmentFactory().setSelectionReferenceFragment(this);

		return mView;
	}

	@Override
	public void onRefreshStarted(View arg0) {
		// A pull is ignored when the model reports it cannot refresh.
		if (mViewModel.canRefresh()) {
			mViewModel.doRefresh();
		}

	}

	@Override
	public void receiveObject(Object param, IBindableGridViewItemReceiver.EVENT_TYPE eventType) {

		// Only CLICK events act: param is cast to ExtendedItem and selected only if the model's
		// canSelectItem accepts it.
		if (eventType.equals(IBindableGridViewItemReceiver.EVENT_TYPE.CLICK)) {
			if (((VideoAndScheduleByDayViewModel) mViewModel).canSelectItem((ExtendedItem) param)) {
				((VideoAndScheduleByDayViewModel) mViewModel).doSelectItem((ExtendedItem)param);
			}
		}
	}
}
