/*
 * Shows the news screen, bound to a NewsViewModel that is created once in onCreate from the
 * behavior and URL held by BaseFragment and reused whenever the view is recreated. onCreateView
 * inflates the news layout against that model, hands it the shared pull-to-refresh attacher and
 * the save-for-later message, then sets up list1 either as a templated list or as a grid with a
 * header entry. Pull gestures return through onRefreshStarted. On the grid path, taps and long
 * presses arrive in receiveObject, which opens a detail or saves the item for later through the
 * view model.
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
import renrovo.sports.data.ExtendedItemPair;
import renrovo.sports.data.SponsorItem;
import renrovo.sports.services.IBehaviorFragment;
import renrovo.sports.services.IHasPullToRefresh;
import renrovo.sports.services.IHasSelectionFragment;
import renrovo.sports.services.INavigationFragment;
import renrovo.sports.viewmodels.editorial.NewsViewModel;
import renrovo.sports.whitelabel.R;
import renrovo.sports.whitelabel.SportsApplication;
import renrovo.sports.whitelabel.fragments.generic.BaseFragment;

import java.util.HashMap;
import java.util.Map;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshAttacher;

//--------------------------------------------------------------------------------------------
public class NewsFragment extends BaseFragment implements IHasSelectionFragment,	INavigationFragment, PullToRefreshAttacher.OnRefreshListener, IBehaviorFragment, IBindableGridViewItemReceiver {
	//--------------------------------------------------------------------------------------------
	
	private PullToRefreshAttacher				mPullToRefreshAttacher;
	//--------------------------------------------------------------------------------------------
	public NewsFragment(){
		super();
		// mViewBinder is a BaseFragment field. It is set in the constructor so it is ready before
		// onCreateView inflates.
		mViewBinder = SportsApplication.getApplication().getSettingsManager().getViewBinder();
	}
	//--------------------------------------------------------------------------------------------
	private View getSmartphoneListView(){
		final BindableExtendedListView listView = (BindableExtendedListView) mView.findViewById(R.id.list1);
		// The list picks a layout by the class of each object, so sponsor entries, single news
		// items and ExtendedItemPair entries each render with their own layout.
		final Map<Class<?>, Integer> templatesForObjects = new HashMap<Class<?>, Integer>();
		templatesForObjects.put(SponsorItem.class, R.layout.renrovo_fragment_news_sponsoritem);
		templatesForObjects.put(ExtendedItem.class, R.layout.renrovo_fragment_news_item);
		templatesForObjects.put(ExtendedItemPair.class, R.layout.renrovo_fragment_news_item_pair);
		listView.setTemplatesForObjects(templatesForObjects);
		return listView;
	}
	//--------------------------------------------------------------------------------------------
	private View getTabletListView(){
		final BindableExtendedGridView gridView = (BindableExtendedGridView) mView.findViewById(R.id.list1);
		final Map<BindableExtendedGridViewItem, BindableExtendedGridViewItem> bindableItems = new HashMap<BindableExtendedGridViewItem, BindableExtendedGridViewItem>();
		// The map holds a single entry pairing the SponsorItem header layout with the ExtendedItem
		// cell layout. The grid gets no layout for ExtendedItemPair, unlike the list.
		bindableItems.put(new BindableExtendedGridViewItem(SponsorItem.class, R.layout.renrovo_fragment_news_sponsoritem, 1), new BindableExtendedGridViewItem(ExtendedItem.class, R.layout.renrovo_fragment_news_item, 2));
		gridView.setHeaderAndItems(bindableItems);
		// This registration is what routes grid taps and long presses to receiveObject.
		gridView.registerBindableGridViewItemReceiver(this);
		return gridView;
	}
	//--------------------------------------------------------------------------------------------
	@Override
	public void deselectAll()
	{
		SportsApplication.getApplication().getSettingsManager().getLogger().info("NewsFragment deselectAll");
		// On smartphones the call only logs. On tablets it clears the base menu selection through
		// the view model.
		if (SportsApplication.getApplication().getSettingsManager().getSettings().isTablet())
			mViewModel.deselectAllInBaseMenu();
	}
	//--------------------------------------------------------------------------------------------
	@Override
	public void onCreate(final Bundle savedInstanceState)
	{
		SportsApplication.getApplication().getSettingsManager().getLogger().debug(this.getClass().getSimpleName() + " onCreate");
		super.onCreate(savedInstanceState);
		// The model is built in onCreate rather than onCreateView, so the same model survives the
		// view being destroyed and recreated. mBehavior and mUrl must therefore be set before
		// onCreate to reach it.
		mViewModel = new NewsViewModel(SportsApplication.getApplication().getSettingsManager(), mBehavior, mUrl, getActivity(), R.id.list1);	
	}
	//--------------------------------------------------------------------------------------------
	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		SportsApplication.getApplication().getSettingsManager().getLogger().debug(this.getClass().getSimpleName() + " onCreateView");
		SportsApplication.getApplication().getSettingsManager().getParentActivity().setRequestedOrientation(SportsApplication.getAppOrientation());

		mPullToRefreshAttacher = SportsApplication.getApplication().getSettingsManager().getPullToRefreshAttacher();
		// Inflation comes before setView and before either helper method, since both search mView
		// for list1.
		mView = mViewBinder.inflate(getActivity(), mViewModel, R.layout.renrovo_fragment_news, null);
		// Right after setView the model is cast to IHasPullToRefresh, so NewsViewModel must
		// implement that interface or the cast throws ClassCastException.
		mViewModel.setView(mView);
		((IHasPullToRefresh) mViewModel).setPullToRefreshAttacher(mPullToRefreshAttacher);

		// Hands this fragment to the factory as its selection reference; the fragment implements
		// IHasSelectionFragment for deselectAll.
		SportsApplication.getApplication().getSettingsManager().getFragmentFactory().setSelectionReferenceFragment(this);

		// The save-for-later text is read from app resources and given to the model before the
		// list is wired for input.
		final String saveForLaterMessage = getActivity().getResources().getString(R.string.renrovo_save_item);
		mViewModel.setSaveForLaterAddMsg(saveForLaterMessage);
		final View view = mView.findViewById(R.id.list1);
		// On a tablet whose layout has a BindableExtendedGridView at list1, the grid setup is
		// used. On a tablet layout with a list at list1, and on every smartphone, the templated
		// list setup is used instead.
		if(SportsApplication.getApplication().getSettingsManager().getSettings().isTablet()){
			if(view instanceof BindableExtendedGridView)
				mPullToRefreshAttacher.addRefreshableView(getTabletListView(), this);
			else
				mPullToRefreshAttacher.addRefreshableView(getSmartphoneListView(), this);
		}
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
		// A CLICK casts obj to ExtendedItem before canGoToDetail is asked, so clicked objects must
		// be ExtendedItem instances. A CLICK that canGoToDetail refuses falls through to the
		// LONGCLICK test and does nothing. A LONGCLICK passes obj uncast to canSaveForLater, and
		// any other event type is ignored.
		if (type.equals(EVENT_TYPE.CLICK) && ((NewsViewModel)mViewModel).canGoToDetail((ExtendedItem)obj))
			((NewsViewModel)mViewModel).doGoToDetail( (ExtendedItem)obj );
		else if(type.equals(EVENT_TYPE.LONGCLICK) && mViewModel.canSaveForLater(obj)){
			mViewModel.doSaveForLater(obj);
		}
	}//--------------------------------------------------------------------------------------------		
}
