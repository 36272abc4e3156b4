/*
 * Shows a grid of athletes for one sport, with category headers and athlete cells, that reloads on
 * pull-to-refresh and opens a web page when a cell is clicked. The constructor caches the view
 * binder and settings manager, and onCreate builds an AthletesBySportDetailsViewModel from the
 * inherited behavior and URL. onCreateView sets cell templates on that view model, inflates and
 * binds the layout, then wires the grid to the shared pull-to-refresh attacher and to this
 * fragment as click receiver. Refresh gestures and clicks both go back to the view model, each
 * behind its can-check.
 */
package renrovo.sports.whitelabel.fragments.athletes;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renrovo.interactive.IBindableGridViewItemReceiver;
import com.renrovo.ui.BindableExtendedGridView;
import com.renrovo.ui.BindableExtendedGridViewItem;

import renrovo.sports.data.ExtendedCategory;
import renrovo.sports.data.ExtendedItem;
import renrovo.sports.services.IHasPullToRefresh;
import renrovo.sports.settings.SettingsManager;
import renrovo.sports.viewmodels.olympics.athletes.AthletesBySportDetailsViewModel;
import renrovo.sports.whitelabel.R;
import renrovo.sports.whitelabel.SportsApplication;
import renrovo.sports.whitelabel.fragments.generic.BaseFragment;

import java.util.HashMap;
import java.util.Map;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshAttacher;

public class AthletesBySportDetailFragment extends BaseFragment
		implements PullToRefreshAttacher.OnRefreshListener,IBindableGridViewItemReceiver{

	/**
	 * Taken from the settings manager in onCreateView, where the grid is registered on it with
	 * this fragment as refresh listener.
	 */
	private PullToRefreshAttacher mPullToRefreshAttacher;
	private SettingsManager mSettingsManager;

	public AthletesBySportDetailFragment()
	{
		super();
		// Cached at construction because onCreateView inflates through the binder, and Android
		// runs onCreate and onCreateView only after the constructor.
		mViewBinder = SportsApplication.getApplication().getSettingsManager().getViewBinder();
		mSettingsManager = SportsApplication.getApplication().getSettingsManager();
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Built in onCreate, which Android calls before onCreateView, so the casts to
		// AthletesBySportDetailsViewModel there find this instance.
		mViewModel = new AthletesBySportDetailsViewModel(SportsApplication.getApplication().getSettingsManager(),mBehavior, mUrl,getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState)
	{
		SportsApplication.getApplication().getSettingsManager().getParentActivity().setRequestedOrientation(SportsApplication.getAppOrientation());


		// Pairs the header template for ExtendedCategory with the athlete template for
		// ExtendedItem. The last argument is 1 for headers, and 5 on tablets or 2 on phones for
		// athletes; that number is the only difference between the two branches.
		Map<BindableExtendedGridViewItem,BindableExtendedGridViewItem> _itemsPerRowsAndTemplates = new HashMap<BindableExtendedGridViewItem,BindableExtendedGridViewItem>();

		if(mSettingsManager.getSettings().isTablet())
		{
			_itemsPerRowsAndTemplates.put(new BindableExtendedGridViewItem(ExtendedCategory.class,R.layout.renrovo_fragment_athletes_byevent_item_category,1), new BindableExtendedGridViewItem(ExtendedItem.class,R.layout.renrovo_fragment_athletes_byevent_item_athlete_with_flag,5));
		}
		else
		{
			_itemsPerRowsAndTemplates.put(new BindableExtendedGridViewItem(ExtendedCategory.class,R.layout.renrovo_fragment_athletes_byevent_item_category,1), new BindableExtendedGridViewItem(ExtendedItem.class,R.layout.renrovo_fragment_athletes_byevent_item_athlete_with_flag,2));
		}

		((AthletesBySportDetailsViewModel)mViewModel).setHeadersAndItems(_itemsPerRowsAndTemplates);
		// Inflated only after the templates are set on the view model it binds, and setView then
		// hands the view model the inflated tree.
		mView = mViewBinder.inflate(getActivity(), mViewModel, R.layout.renrovo_fragment_athletes_bysport_detail,null);
		mViewModel.setView(mView);

		mPullToRefreshAttacher = SportsApplication.getApplication().getSettingsManager().getPullToRefreshAttacher();
		mPullToRefreshAttacher.addRefreshableView(mView.findViewById(R.id.grid_athletes_bysport_detail), this);
		((IHasPullToRefresh) mViewModel).setPullToRefreshAttacher(mPullToRefreshAttacher);

		// Both branches register this fragment as the grid's receiver, so clicks on either device
		// type arrive at receiveObject.
		if(mSettingsManager.getSettings().isTablet())
		{
			((BindableExtendedGridView)mView.findViewById(R.id.grid_athletes_bysport_detail)).registerBindableGridViewItemReceiver(this);
		}
		else
		{
			// add grid view item receiver
			((BindableExtendedGridView)mView.findViewById(R.id.grid_athletes_bysport_detail)).registerBindableGridViewItemReceiver(this);
		}

		return mView;

	}

	@Override
	public void onRefreshStarted(View view)
	{
		// When canRefresh is false the gesture starts no reload here.
		if(mViewModel.canRefresh())
        	mViewModel.doRefresh();
	}

	@Override
	public void receiveObject(Object obj, EVENT_TYPE eventType)
	{
		// Only CLICK events act; any other event type is ignored, and a clicked object the view
		// model cannot open leaves the screen unchanged.
		if(eventType.equals(EVENT_TYPE.CLICK))
		{
			if(((AthletesBySportDetailsViewModel)mViewModel).canGoToWebPage(obj))
				((AthletesBySportDetailsViewModel)mViewModel).doGoToWebPage(obj);
		}	
	}

}
