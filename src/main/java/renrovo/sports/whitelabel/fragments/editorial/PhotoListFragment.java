/*
 * Shows a photo list bound to a PhotoListViewModel, created once in onCreate from the cached
 * settings manager and BaseFragment's behavior and URL. onCreateView inflates the photo layout,
 * gives the model the shared pull-to-refresh attacher and the save-for-later message, and
 * registers this fragment with the factory as the selection reference. It then sets up list1 as a
 * templated list on smartphones or as a header-and-items grid on tablets. On tablets a grid tap
 * opens the gallery for the tapped item through the model, and a long press saves it for later.
 * Each onResume asks the model to send its advertising message.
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
import renrovo.sports.data.SponsorItem;
import renrovo.sports.services.IHasPullToRefresh;
import renrovo.sports.services.IHasSelectionFragment;
import renrovo.sports.settings.SettingsManager;
import renrovo.sports.viewmodels.editorial.PhotoListViewModel;
import renrovo.sports.whitelabel.R;
import renrovo.sports.whitelabel.SportsApplication;
import renrovo.sports.whitelabel.fragments.generic.BaseFragment;

import java.util.HashMap;
import java.util.Map;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshAttacher;

//--------------------------------------------------------------------------------------------
public class PhotoListFragment extends BaseFragment implements IHasSelectionFragment, PullToRefreshAttacher.OnRefreshListener, IBindableGridViewItemReceiver {
	//--------------------------------------------------------------------------------------------
	private PullToRefreshAttacher				mPullToRefreshAttacher;
	/**
	 * Cached in the constructor and used for logging, tablet checks, the orientation request and
	 * the model. Other lines call SportsApplication for the settings manager directly.
	 */
	private SettingsManager						mSettingsManager;

	//--------------------------------------------------------------------------------------------
	public PhotoListFragment(){
		super();
		mViewBinder = SportsApplication.getApplication().getSettingsManager().getViewBinder();
		mSettingsManager = SportsApplication.getApplication().getSettingsManager();
	}
	//--------------------------------------------------------------------------------------------
	private View getSmartphoneListView(){
		// Photo entries use the photo item layout, while sponsor entries reuse the news sponsor
		// layout.
		final BindableExtendedListView listView = (BindableExtendedListView) mView.findViewById(R.id.list1);
		final Map<Class<?>, Integer> templatesForObjects = new HashMap<Class<?>, Integer>();
		templatesForObjects.put(SponsorItem.class, R.layout.renrovo_fragment_news_sponsoritem);
		templatesForObjects.put(ExtendedItem.class, R.layout.renrovo_fragment_photo_item);
		listView.setTemplatesForObjects(templatesForObjects);
		return listView;
	}
	//--------------------------------------------------------------------------------------------
	private View getTabletListView(){
		final BindableExtendedGridView gridView = (BindableExtendedGridView) mView.findViewById(R.id.list1);
		final Map<BindableExtendedGridViewItem, BindableExtendedGridViewItem> bindableItems = new HashMap<BindableExtendedGridViewItem, BindableExtendedGridViewItem>();
		// The map holds a single entry pairing the SponsorItem header layout with the ExtendedItem
		// photo cell layout.
		bindableItems.put(new BindableExtendedGridViewItem(SponsorItem.class, R.layout.renrovo_fragment_news_sponsoritem, 1), new BindableExtendedGridViewItem(ExtendedItem.class, R.layout.renrovo_fragment_photo_item, 2));
		gridView.setHeaderAndItems(bindableItems);
		// This registration routes grid taps and long presses to receiveObject.
		gridView.registerBindableGridViewItemReceiver(this);
		return gridView;
	}
	//--------------------------------------------------------------------------------------------
	@Override
	public void deselectAll()
	{
		mSettingsManager.getLogger().info("PhotoFragment deselectAll");
		// On smartphones the call only logs. On tablets it clears the base menu selection through
		// the model.
		if (mSettingsManager.getSettings().isTablet())
			mViewModel.deselectAllInBaseMenu();
	}
	//--------------------------------------------------------------------------------------------
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		SportsApplication.getApplication().getSettingsManager().getLogger().info(this.getClass().getSimpleName() + " onCreate");
		super.onCreate(savedInstanceState);
		// The model is built once here, so mBehavior and mUrl must be set before onCreate to reach
		// it.
		mViewModel = new PhotoListViewModel(mSettingsManager, mBehavior, mUrl, getActivity(), R.id.list1);
	}
	//--------------------------------------------------------------------------------------------
	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container,  final Bundle savedInstanceState) {
		mSettingsManager.getParentActivity().setRequestedOrientation(SportsApplication.getAppOrientation());

		mPullToRefreshAttacher = SportsApplication.getApplication().getSettingsManager().getPullToRefreshAttacher();

		// Inflation comes before setView and before the helpers search mView for list1.
		mView = mViewBinder.inflate(getActivity(), mViewModel, R.layout.renrovo_fragment_photo, null);

		// Right after setView the model is cast to IHasPullToRefresh, so PhotoListViewModel must
		// implement it or a ClassCastException is thrown.
		mViewModel.setView(mView);

		((IHasPullToRefresh) mViewModel).setPullToRefreshAttacher(mPullToRefreshAttacher);

		// Hands this fragment to the factory as its selection reference, which is the role
		// IHasSelectionFragment and deselectAll serve.
		SportsApplication.getApplication().getSettingsManager().getFragmentFactory().setSelectionReferenceFragment(this);

		final String saveForLaterMessage = getActivity().getResources().getString(R.string.renrovo_save_item);
		mViewModel.setSaveForLaterAddMsg(saveForLaterMessage);

		// There is no instanceof check, so on any tablet list1 must be a BindableExtendedGridView.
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
		// A CLICK casts obj to ExtendedItem before canOpenGallery is asked, so clicked objects
		// must be ExtendedItem instances. A refused CLICK does nothing. A LONGCLICK passes obj
		// uncast to canSaveForLater, and other event types are ignored.
		if (type.equals(EVENT_TYPE.CLICK) && ((PhotoListViewModel)mViewModel).canOpenGallery( (ExtendedItem)obj))
			((PhotoListViewModel)mViewModel).doOpenGallery( (ExtendedItem)obj );
		else if(type.equals(EVENT_TYPE.LONGCLICK) && mViewModel.canSaveForLater(obj)){
			mViewModel.doSaveForLater(obj);
		}
	}//--------------------------------------------------------------------------------------------	

	/**
	 * onResume runs after the first onCreateView and again each time the fragment returns to the
	 * foreground, so the advertising message is sent on every resume.
	 */
	@Override
	public void onResume() {
		super.onResume();
		((PhotoListViewModel)mViewModel).sendAdvertisingMessage();
	}//--------------------------------------------------------------------------------------------	

}
