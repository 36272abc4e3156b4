/*
 * Shows a news list screen bound to a NewsListViewModel. The model is created once in onCreate
 * from BaseFragment's behavior and URL, so it outlives view recreation. onCreateView inflates the
 * news-list layout against that model, gives it the shared pull-to-refresh attacher and the
 * save-for-later message, and configures list1 as a templated list on smartphones or as a
 * header-and-items grid on tablets. Pulls come back through onRefreshStarted. On tablets, grid
 * taps and long presses reach receiveObject, which opens a detail or saves the item for later. The
 * class does not implement IHasSelectionFragment and never registers itself as the factory's
 * selection reference.
 */
package renrovo.sports.whitelabel.fragments.editorial;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renrovo.interactive.IBindableGridViewItemReceiver;
import com.renrovo.ui.BindableExtendedGridView;
import com.renrovo.ui.BindableExtendedGridViewItem;
import com.renrovo.ui.BindableExtendedListView;

import renrovo.sports.data.ExtendedItem;
import renrovo.sports.data.NewsListItem;
import renrovo.sports.data.SponsorItem;
import renrovo.sports.services.IHasPullToRefresh;
import renrovo.sports.viewmodels.editorial.NewsListViewModel;
import renrovo.sports.whitelabel.R;
import renrovo.sports.whitelabel.SportsApplication;
import renrovo.sports.whitelabel.fragments.generic.BaseFragment;

import java.util.HashMap;
import java.util.Map;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshAttacher;

//--------------------------------------------------------------------------------------------
public class NewsListFragment extends BaseFragment implements PullToRefreshAttacher.OnRefreshListener, IBindableGridViewItemReceiver {
	//--------------------------------------------------------------------------------------------
	
	private PullToRefreshAttacher mPullToRefreshAttacher;

	//--------------------------------------------------------------------------------------------
	public NewsListFragment(){
		super();
		// The binder is set in the constructor so it is ready when onCreateView inflates.
		mViewBinder = SportsApplication.getApplication().getSettingsManager().getViewBinder();
	}
	//--------------------------------------------------------------------------------------------
	private View getSmartphoneListView(){
		// The template map does not depend on the view, so it can be built before list1 is looked
		// up. NewsListItem entries get the container layout, for which the grid path has no
		// mapping.
		final Map<Class<?>, Integer> templatesForObjects = new HashMap<Class<?>, Integer>();
		templatesForObjects.put(SponsorItem.class, R.layout.renrovo_fragment_news_sponsoritem);
		templatesForObjects.put(ExtendedItem.class, R.layout.renrovo_fragment_news_item);
		templatesForObjects.put(NewsListItem.class, R.layout.renrovo_fragment_newslist_container);

		final BindableExtendedListView listView = (BindableExtendedListView) mView.findViewById(R.id.list1);
		listView.setTemplatesForObjects(templatesForObjects);
		return listView;
	}
	//--------------------------------------------------------------------------------------------
	private View getTabletListView(){
		final BindableExtendedGridView gridView = (BindableExtendedGridView) mView.findViewById(R.id.list1);
		final Map<BindableExtendedGridViewItem, BindableExtendedGridViewItem> bindableItems = new HashMap<BindableExtendedGridViewItem, BindableExtendedGridViewItem>();
		// The map holds a single entry pairing the SponsorItem header layout with the ExtendedItem
		// cell layout.
		bindableItems.put(new BindableExtendedGridViewItem(SponsorItem.class, R.layout.renrovo_fragment_news_sponsoritem, 1), new BindableExtendedGridViewItem(ExtendedItem.class, R.layout.renrovo_fragment_news_item, 2));
		gridView.setHeaderAndItems(bindableItems);
		// This registration routes grid taps and long presses to receiveObject.
		gridView.registerBindableGridViewItemReceiver(this);
		return gridView;
	}
	//--------------------------------------------------------------------------------------------
	@Override
	public void onCreate(final Bundle savedInstanceState)
	{
		SportsApplication.getApplication().getSettingsManager().getLogger().debug(this.getClass().getSimpleName() + " onCreate");
		super.onCreate(savedInstanceState);
		// The model is built once here, so mBehavior and mUrl must be set before onCreate to reach
		// it.
		mViewModel = new NewsListViewModel(SportsApplication.getApplication().getSettingsManager(), mBehavior, mUrl, getActivity(), R.id.list1);	
	}
	//--------------------------------------------------------------------------------------------
	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container,  final Bundle savedInstanceState) {
		SportsApplication.getApplication().getSettingsManager().getLogger().debug(this.getClass().getSimpleName() + " onCreateView");
		SportsApplication.getApplication().getSettingsManager().getParentActivity().setRequestedOrientation(SportsApplication.getAppOrientation());

		mPullToRefreshAttacher = SportsApplication.getApplication().getSettingsManager().getPullToRefreshAttacher();
		// Inflation comes before setView and before the helpers look up list1 in mView.
		mView = mViewBinder.inflate(getActivity(), mViewModel, R.layout.renrovo_fragment_newslist, null);
		// Right after setView the model is cast to IHasPullToRefresh, so NewsListViewModel must
		// implement it or a ClassCastException is thrown.
		mViewModel.setView(mView);
		((IHasPullToRefresh) mViewModel).setPullToRefreshAttacher(mPullToRefreshAttacher);

		final String saveForLaterMessage = getActivity().getResources().getString(R.string.renrovo_save_item);
		mViewModel.setSaveForLaterAddMsg(saveForLaterMessage);

		// There is no instanceof check here. On any tablet list1 is cast to
		// BindableExtendedGridView, so every tablet layout for this screen needs a grid at list1.
		// Smartphones always get the templated list.
		if(SportsApplication.getApplication().getSettingsManager().getSettings().isTablet())
			mPullToRefreshAttacher.addRefreshableView(getTabletListView(), this);
		else
			mPullToRefreshAttacher.addRefreshableView(getSmartphoneListView(), this);

		return mView;		
	}
	//--------------------------------------------------------------------------------------------
	@Override
	public void onRefreshStarted(View view) {
		// A pull starts a refresh only when canRefresh allows it.
		if (mViewModel.canRefresh())
			mViewModel.doRefresh();

	}
	//--------------------------------------------------------------------------------------------
	@Override
	public void receiveObject(Object obj, EVENT_TYPE type) {
		// Each incoming event type is logged before dispatch.
		SportsApplication.getApplication().getSettingsManager().getLogger().info("NewsListFragment receiveObject type = " + type);
		// A CLICK casts obj to ExtendedItem, so clicked objects must be ExtendedItem instances. A
		// refused CLICK does nothing. A LONGCLICK passes obj uncast to canSaveForLater, and any
		// other type is ignored.
		if (type.equals(EVENT_TYPE.CLICK) && ((NewsListViewModel)mViewModel).canGoToDetail((ExtendedItem)obj))
			((NewsListViewModel)mViewModel).doGoToDetail( (ExtendedItem)obj );
		else if(type.equals(EVENT_TYPE.LONGCLICK) && mViewModel.canSaveForLater(obj)){
			mViewModel.doSaveForLater(obj);
		}
	}//--------------------------------------------------------------------------------------------		
}
