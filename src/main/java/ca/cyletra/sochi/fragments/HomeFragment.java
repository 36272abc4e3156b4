/*
 * Shows the home screen as a bound list, choosing each row's layout from the class of its data
 * object, with pull-to-refresh and click handling sent to a view model. The constructor takes the
 * view binder and settings manager from the application object. onCreate builds the
 * OlympicsHomeViewModel, and onCreateView then inflates the layout against it. onCreateView also
 * registers the list with the shared pull-to-refresh attacher and gives the view model the same
 * attacher and the inflated view. Refreshes and item events go through the view model's can/do
 * pairs, so the view model decides whether each action runs.
 */
package ca.cyletra.sochi.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ca.cyletra.sochi.R;

import com.renrovo.interactive.IBindableGridViewItemReceiver;
import com.renrovo.ui.BindableExtendedListView;

import renrovo.sports.data.ExtendedCategory;
import renrovo.sports.data.ExtendedItem;
import renrovo.sports.data.SponsorItem;
import renrovo.sports.data.SponsorItemHeaderCategory;
import renrovo.sports.services.IHasPullToRefresh;
import renrovo.sports.settings.SettingsManager;
import renrovo.sports.whitelabel.SportsApplication;
import renrovo.sports.whitelabel.data.CountdownHeaderCategory;
import renrovo.sports.whitelabel.data.CountdownItem;
import renrovo.sports.whitelabel.data.NewsHeaderCategory;
import renrovo.sports.whitelabel.data.NewsItem;
import renrovo.sports.whitelabel.data.PromoribbonHeaderCategory;
import renrovo.sports.whitelabel.data.PromoribbonItem;
import renrovo.sports.whitelabel.data.ScheduleHeaderCategory;
import renrovo.sports.whitelabel.data.ScheduleItem;
import renrovo.sports.whitelabel.data.TopMedalHeaderCategory;
import renrovo.sports.whitelabel.data.TopMedalItem;
import renrovo.sports.whitelabel.data.TopVideoHeaderCategory;
import renrovo.sports.whitelabel.data.TopVideoItem;
import renrovo.sports.whitelabel.fragments.generic.BaseFragment;
import renrovo.sports.whitelabel.viewmodels.OlympicsHomeViewModel;

import java.util.HashMap;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshAttacher;

/**
 * Acts both as the item receiver for list clicks and as the refresh listener for the attacher.
 */
public class HomeFragment extends BaseFragment implements IBindableGridViewItemReceiver, PullToRefreshAttacher.OnRefreshListener  {
	
	/**
	 * Not created here; onCreateView fetches it from the settings manager each time, so it is
	 * shared with other screens.
	 */
	private PullToRefreshAttacher mPullToRefreshAttacher;
	
	private SettingsManager mSettingsManager;
	
	/**
	 * Reads everything through the application object, because no activity is attached yet when
	 * the constructor runs.
	 */
	public HomeFragment() {
		super();
		mViewBinder = SportsApplication.getApplication().getSettingsManager().getViewBinder();
		mSettingsManager =  SportsApplication.getApplication().getSettingsManager();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Must be created here, before onCreateView, because inflation and setView both use
		// mViewModel.
		mViewModel = new OlympicsHomeViewModel(SportsApplication.getApplication().getSettingsManager(), mBehavior, mUrl, getActivity(), R.id.list2);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		// Applied to the parent activity each time the view is created, so returning to this
		// screen restores the app's orientation.
		mSettingsManager.getParentActivity().setRequestedOrientation(SportsApplication.getAppOrientation());
		
		mPullToRefreshAttacher = SportsApplication.getApplication().getSettingsManager().getPullToRefreshAttacher();
		mView = mViewBinder.inflate(this.getActivity(), mViewModel, R.layout.renrovo_fragment_home, null);
		
		// getListView must run only after inflation, since it looks up listview_home inside mView.
		mPullToRefreshAttacher.addRefreshableView(getListView(), this);

		mViewModel.setView(mView);
		((IHasPullToRefresh)mViewModel).setPullToRefreshAttacher(mPullToRefreshAttacher);

		return mView;
	}	
	
	
	/**
	 * Maps each data class to the row layout the list uses for it. Several classes share a layout.
	 * For example, CountdownHeaderCategory, ExtendedCategory and NewsHeaderCategory all use
	 * renrovo_fragment_home_category. SponsorItemHeaderCategory and PromoribbonHeaderCategory
	 * share the promoribbon header.
	 */
	private View getListView() {
		BindableExtendedListView list = (BindableExtendedListView)mView.findViewById(R.id.listview_home);
		
		HashMap<Class<?>, Integer> binding = new HashMap<Class<?>, Integer>();
		
		binding.put(SponsorItemHeaderCategory.class, R.layout.renrovo_fragment_home_promoribbon_header);
		binding.put(SponsorItem.class, R.layout.renrovo_fragment_news_sponsoritem);
		binding.put(PromoribbonHeaderCategory.class, R.layout.renrovo_fragment_home_promoribbon_header);
		binding.put(PromoribbonItem.class, R.layout.renrovo_fragment_home_promoribbon_item);
		binding.put(CountdownHeaderCategory.class, R.layout.renrovo_fragment_home_category);
		binding.put(CountdownItem.class, R.layout.renrovo_fragment_home_countdown);
		binding.put(TopVideoHeaderCategory.class, R.layout.renrovo_fragment_home_topvideo_header);
		binding.put(TopVideoItem.class, R.layout.renrovo_fragment_home_topvideo);
		binding.put(ScheduleHeaderCategory.class, R.layout.renrovo_fragment_home_schedule_header);
		binding.put(ScheduleItem.class, R.layout.renrovo_fragment_home_schedule);
		binding.put(TopMedalHeaderCategory.class, R.layout.renrovo_fragment_home_medals_header);
		binding.put(TopMedalItem.class, R.layout.renrovo_fragment_home_medals);
		binding.put(ExtendedCategory.class, R.layout.renrovo_fragment_home_category);
		binding.put(ExtendedItem.class, R.layout.renrovo_fragment_home_news_item);
		binding.put(NewsHeaderCategory.class, R.layout.renrovo_fragment_home_category);
		binding.put(NewsItem.class, R.layout.renrovo_fragment_home_news);
		
		// Templates are set before the list is returned, so the attacher registers a list that is
		// already configured.
		list.setTemplatesForObjects(binding);
		return list;
	}

	@Override
	public void onRefreshStarted(View view) {
		// A pull is ignored when the view model reports it cannot refresh.
		if(mViewModel.canRefresh()) {
			mViewModel.doRefresh();
		}
	}

	@Override
	public void receiveObject(Object item, EVENT_TYPE eventType) {
		SportsApplication.getApplication().getSettingsManager().getLogger().info("HomeFragment receiveObject type = " + eventType);
		// The cast relies on onCreate having built an OlympicsHomeViewModel. A click the view
		// model cannot select falls through to the else-if, which fails on the event type, so
		// nothing happens.
		if (eventType.equals(IBindableGridViewItemReceiver.EVENT_TYPE.CLICK) && ((OlympicsHomeViewModel)mViewModel).canSelectItemDoubleList(item)) {
			((OlympicsHomeViewModel)mViewModel).doSelectItemDoubleList(item);
		}
		else if (eventType.equals(IBindableGridViewItemReceiver.EVENT_TYPE.LONGCLICK) && mViewModel.canSaveForLater(item)) {
			// Long clicks save the item for later only if the view model allows it. Any other
			// event type is only logged.
			mViewModel.doSaveForLater(item);
		}
	}
}
