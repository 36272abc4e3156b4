/*
 * Shows one country's schedules, athletes or medals, chosen in onCreateView by the inherited
 * behavior string: isScheduleByCountry, isAthleteByCountry or isMedalByCountry. Each branch
 * inflates its own layout bound to the MyCountryViewModel built in onCreate and passes the view
 * back with setView. It also registers its list or grid on the shared pull-to-refresh attacher
 * with this fragment as listener and hands that attacher to the view model. The fragment then
 * registers itself as the factory's selection reference. Refresh gestures and athlete clicks go
 * back to the view model, each behind its can-check, and deselectAll clears the base-menu
 * selection only on tablets.
 */
package renrovo.sports.whitelabel.fragments.countries;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renrovo.interactive.IBindableGridViewItemReceiver;
import com.renrovo.ui.BindableExtendedGridView;
import com.renrovo.ui.BindableExtendedGridViewItem;
import com.renrovo.ui.BindableExtendedListView;

import renrovo.sports.data.ExtendedCategory;
import renrovo.sports.data.ExtendedItem;
import renrovo.sports.services.IHasPullToRefresh;
import renrovo.sports.services.IHasSelectionFragment;
import renrovo.sports.settings.SettingsManager;
import renrovo.sports.viewmodels.athletics.countries.MyCountryViewModel;
import renrovo.sports.viewmodels.athletics.countries.MyFavouriteCountryViewModel;
import renrovo.sports.whitelabel.R;
import renrovo.sports.whitelabel.SportsApplication;
import renrovo.sports.whitelabel.fragments.generic.BaseFragment;

import java.util.HashMap;
import java.util.Map;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshAttacher;

public class MyCountryFragment extends BaseFragment implements IHasSelectionFragment,IBindableGridViewItemReceiver, PullToRefreshAttacher.OnRefreshListener
{

	private PullToRefreshAttacher mPullToRefreshAttacher;


	private MyFavouriteCountryViewModel mMyFavouriteCountry;

	private SettingsManager mSettingsManager;

	public MyCountryFragment()
	{
		super();
		mViewBinder = SportsApplication.getApplication().getSettingsManager().getViewBinder();
		mSettingsManager = SportsApplication.getApplication().getSettingsManager();
	}

	public void deselectAll()
	{
		SportsApplication.getApplication().getSettingsManager().getLogger().info("MyCountryFragment deselectAll");

		// Nothing happens on phones beyond the log line. On tablets the main view model is used
		// whenever it exists, and mMyFavouriteCountry is consulted only when mViewModel is null.
		if(SportsApplication.getApplication().getSettingsManager().getSettings().isTablet())
		{
			if(mViewModel != null)
			{
			mViewModel.deselectAllInBaseMenu();
			}
			else if(mMyFavouriteCountry!= null)
			{
				mMyFavouriteCountry.deselectAllInBaseMenu();
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{

		super.onCreate(savedInstanceState);
		mViewModel = new MyCountryViewModel(
				SportsApplication.getApplication().getSettingsManager(),
				mBehavior, 
				mUrl,getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState)
	{

		SportsApplication.getApplication().getSettingsManager().getLogger().debug("MyCountryFragment onCreateView");

		mSettingsManager.getParentActivity().setRequestedOrientation(SportsApplication.getAppOrientation());

		// Each equals check sits behind the null test, so a null behavior falls through all three
		// branches just like an unrecognised string.
		if(mBehavior != null && mBehavior.equals("isScheduleByCountry"))
		{
			mView = mViewBinder.inflate(getActivity(), mViewModel, R.layout.renrovo_fragment_my_country_schedules,null);
			mViewModel.setView(mView);

			mPullToRefreshAttacher =  SportsApplication.getApplication().getSettingsManager().getPullToRefreshAttacher();
			mPullToRefreshAttacher.addRefreshableView(mView.findViewById(R.id.list_my_country_schedules), this);
			((IHasPullToRefresh) mViewModel).setPullToRefreshAttacher(mPullToRefreshAttacher);

			//define custom Templates-DataTypes relationship
			if(mSettingsManager.getSettings().isTablet())
			{	
				// On tablets the schedule list renders ExtendedCategory entries with the
				// competitor layout and ExtendedItem entries with the by-day item layout; phones
				// skip this mapping.
				BindableExtendedListView _scheduleList  = (BindableExtendedListView) mView.findViewById(R.id.list_my_country_schedules);

				Map<Class<?>, Integer> _itemTemplates = new HashMap<Class<?>, Integer>();
				//for headers
				_itemTemplates.put(ExtendedCategory.class, R.layout.renrovo_fragment_schedule_byday_competitor);
				//for items
				_itemTemplates.put(ExtendedItem.class, R.layout.renrovo_fragment_schedule_byday_item);
				_scheduleList.setTemplatesForObjects(_itemTemplates);
			}
		}
		else if(mBehavior != null && mBehavior.equals("isAthleteByCountry"))
		{
			
			// Same header and item pairing as the by-sport athletes grid, but with the pictogram
			// cell: the item value is 5 on tablets and 2 on phones, and the header value is 1 on
			// both.
			Map<BindableExtendedGridViewItem,BindableExtendedGridViewItem> _itemsPerRowsAndTemplates = new HashMap<BindableExtendedGridViewItem,BindableExtendedGridViewItem>();

			if(mSettingsManager.getSettings().isTablet())
			{
				_itemsPerRowsAndTemplates.put(new BindableExtendedGridViewItem(ExtendedCategory.class,R.layout.renrovo_fragment_athletes_byevent_item_category,1), new BindableExtendedGridViewItem(ExtendedItem.class,R.layout.renrovo_fragment_athletes_byevent_item_athlete_with_pictogram,5));
			}
			else
			{
				_itemsPerRowsAndTemplates.put(new BindableExtendedGridViewItem(ExtendedCategory.class,R.layout.renrovo_fragment_athletes_byevent_item_category,1), new BindableExtendedGridViewItem(ExtendedItem.class,R.layout.renrovo_fragment_athletes_byevent_item_athlete_with_pictogram,2));
			}
			
			
			((MyCountryViewModel)mViewModel).setHeadersAndItems(_itemsPerRowsAndTemplates);

			// Templates are set on the view model before inflation binds the grid to it.
			mView = mViewBinder.inflate(getActivity(), mViewModel, R.layout.renrovo_fragment_my_country_athletes,null);
			mViewModel.setView(mView);
			
			// Both device types register this fragment, so grid clicks reach receiveObject.
			if(mSettingsManager.getSettings().isTablet())
			{
				((BindableExtendedGridView) mView.findViewById(R.id.grid_my_country_athletes)).registerBindableGridViewItemReceiver(this);

			}
			else
			{
				((BindableExtendedGridView) mView.findViewById(R.id.grid_my_country_athletes)).registerBindableGridViewItemReceiver(this);
			}

			
			mPullToRefreshAttacher =  SportsApplication.getApplication().getSettingsManager().getPullToRefreshAttacher();
			mPullToRefreshAttacher.addRefreshableView(mView.findViewById(R.id.grid_my_country_athletes), this);
			((IHasPullToRefresh) mViewModel).setPullToRefreshAttacher(mPullToRefreshAttacher);

		}
		else if(mBehavior != null && mBehavior.equals("isMedalByCountry"))
		{
			mView = mViewBinder.inflate(getActivity(), mViewModel, R.layout.renrovo_fragment_my_country_medals,null);
			mViewModel.setView(mView);

			// The refreshable view depends on the device: the medals grid on tablets and the
			// medals list on phones. Either way, the view model gets the attacher after the
			// branch.
			mPullToRefreshAttacher =  SportsApplication.getApplication().getSettingsManager().getPullToRefreshAttacher();
			//define custom Templates-DataTypes relationship
			if(mSettingsManager.getSettings().isTablet())
			{
				mPullToRefreshAttacher.addRefreshableView(mView.findViewById(R.id.grid_my_country_medals), this);
			}
			else
			{

				mPullToRefreshAttacher.addRefreshableView(mView.findViewById(R.id.list_my_country_medals), this);

				BindableExtendedListView _scheduleList  = (BindableExtendedListView) mView.findViewById(R.id.list_my_country_medals);

				// Phones map only ExtendedItem, to the medal item layout; no header template is
				// set for this list.
				Map<Class<?>, Integer> _itemTemplates = new HashMap<Class<?>, Integer>();
				//for items
				_itemTemplates.put(ExtendedItem.class, R.layout.renrovo_fragment_my_country_medal_item);
				_scheduleList.setTemplatesForObjects(_itemTemplates);

			}
			((IHasPullToRefresh) mViewModel).setPullToRefreshAttacher(mPullToRefreshAttacher);

		}

		// Runs for every behavior, including one that matched no branch.
		SportsApplication.getApplication().getSettingsManager().getFragmentFactory().setSelectionReferenceFragment(this);
		
		return mView;

	}


	@Override
	public void onRefreshStarted(View view) 
	{
		// No reload happens when canRefresh is false.
		if(mViewModel.canRefresh())
		{
			mViewModel.doRefresh();
		}
	}

	@Override
	public void receiveObject(Object obj, EVENT_TYPE eventType)
	{
		// Only clicks act, and only when the view model reports the object can open a web page. In
		// this fragment only the athletes grid registers it as receiver.
		if(eventType.equals(EVENT_TYPE.CLICK))
		{
			if(((MyCountryViewModel)mViewModel).canGoToWebPage(obj))
				((MyCountryViewModel)mViewModel).doGoToWebPage(obj);
		}
	}
}
