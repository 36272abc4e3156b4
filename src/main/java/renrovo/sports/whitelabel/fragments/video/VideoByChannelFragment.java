/*
 * Shows videos grouped by channel through a VideoByChannelViewModel created in onCreate.
 * onCreateView always inflates the same channel layout, binds it to the model, and registers the
 * list listview_bychannel with the shared pull-to-refresh attacher. On tablets the list also gets
 * row templates for channel categories and video items, and the model gets a start and end time
 * provider. The two time providers are public constants that read a TimeDuration or a Video
 * extension from an item. Clicks are forwarded through receiveObject, and the fragment registers
 * itself as the target for deselectAll.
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
import renrovo.sports.whitelabel.viewmodels.VideoByChannelViewModel;

import java.util.HashMap;

import org.joda.time.DateTime;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshAttacher;

public class VideoByChannelFragment extends BaseFragment implements
	IHasSelectionFragment, PullToRefreshAttacher.OnRefreshListener, IBindableGridViewItemReceiver {
	
	public VideoByChannelFragment() {
		super();
		// Taken at construction so onCreateView can inflate through it.
		mViewBinder = SportsApplication.getApplication().getSettingsManager().getViewBinder();
	}

	

	/**
	 * On phones the list is used as a plain ListView with no row templates.
	 */
	private void setupListForSmartphone(View result) {
		ListView list = (ListView) result.findViewById(R.id.listview_bychannel);
		mPullToRefreshAttacher.addRefreshableView(list, this);
	}

	private void setupListForTablet(View result) {
		// Cast to BindableExtendedListView so templates can be set: ExtendedCategory rows use the
		// channel category layout, and ExtendedItem rows reuse the video day item layout.
		BindableExtendedListView list = (BindableExtendedListView) result.findViewById(R.id.listview_bychannel);
		HashMap<Class<?>, Integer> contentLayoutTemplates = new HashMap<Class<?>, Integer>();
		contentLayoutTemplates.put(ExtendedCategory.class, R.layout.renrovo_fragment_video_bychannel_category);
        contentLayoutTemplates.put(ExtendedItem.class, R.layout.renrovo_fragment_video_byday_item);
        // Once templates are applied, the model receives durationProviderForResultsAndSchedule,
        // which reads item times from the TimeDuration extension.
        list.setTemplatesForObjects(contentLayoutTemplates);
        
        
        ((VideoByChannelViewModel)mViewModel).setDurationProvider(durationProviderForResultsAndSchedule);
        
		// Registered last, with the attacher that onCreateView assigned before calling this
		// method.
		mPullToRefreshAttacher.addRefreshableView(list, this);
	}

	private PullToRefreshAttacher mPullToRefreshAttacher;

	/**
	 * Casts the item's "TimeDuration" extension and returns its StartTime and EndTime as a new
	 * Pair on each call.
	 */
	public static final Func<Item, Pair<DateTime, DateTime>> durationProviderForResultsAndSchedule = new Func<Item, Pair<DateTime, DateTime>>() {
		@Override
		public Pair<DateTime, DateTime> invoke(Item i) {
			TimeDuration td = (TimeDuration)i.getExtension("TimeDuration");
			return new Pair<DateTime, DateTime>(td.StartTime, td.EndTime);
		}
	};

	/**
	 * Same as above, but takes StartTime and EndTime from the item's "Video" extension.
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
		SportsApplication.getApplication().getSettingsManager().getLogger().info(
				"VideoByChannelFragment deselectAll");

		// Only tablets clear the base-menu selection; phones just log.
		if (SportsApplication.getApplication().getSettingsManager().getSettings().isTablet()) {
			mViewModel.deselectAllInBaseMenu();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		SportsApplication.getApplication().getSettingsManager().getLogger().info(
				getClass().getSimpleName() + " onCreate");
		super.onCreate(savedInstanceState);
		// The model must exist before onCreateView binds the layout to it.
		mViewModel = new VideoByChannelViewModel(SportsApplication.getApplication().getSettingsManager(), mBehavior, mUrl, getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		SportsApplication.getApplication().getSettingsManager().getParentActivity()
				.setRequestedOrientation(SportsApplication.getAppOrientation());

		SportsApplication.getApplication().getSettingsManager().getSettings().isTablet();
		// Assigned before the setup methods, which register the list on it.
		mPullToRefreshAttacher = SportsApplication.getApplication().getSettingsManager().getPullToRefreshAttacher();

			// One channel layout serves every behavior, so no behavior check comes before
			// inflation.
			mView = mViewBinder.inflate(getActivity(), mViewModel,	R.layout.renrovo_fragment_video_bychannel, null);

		mViewModel.setView(mView);
		((IHasPullToRefresh)mViewModel).setPullToRefreshAttacher(mPullToRefreshAttacher);

		if (SportsApplication.getApplication().getSettingsManager().getSettings().isTablet()) {
			setupListForTablet(mView);

		} else {
			setupListForSmartphone(mView);
		}

		// Registering this fragment lets selection-clearing calls reach deselectAll.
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
	public void receiveObject(Object param,
			IBindableGridViewItemReceiver.EVENT_TYPE eventType) {

		// Only CLICK events act, and the item is selected only if canSelectItem accepts it.
		if (eventType.equals(IBindableGridViewItemReceiver.EVENT_TYPE.CLICK)) {
			if (((VideoByChannelViewModel) mViewModel).canSelectItem((ExtendedItem) param)) {
				((VideoByChannelViewModel) mViewModel).doSelectItem((ExtendedItem) param);
			}
		}
	}
}
