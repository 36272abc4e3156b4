/*
 * Shows the flash quotes screen. onCreateView builds a FlashQuotesViewModel from the stored
 * behavior and URL, inflates the flash quotes layout bound to it, and registers the list1 view
 * with the shared pull-to-refresh attacher, with this fragment as listener. A pull gesture comes
 * back through onRefreshStarted and asks the view model to refresh. deselectAll is exposed to the
 * fragment factory, which receives this fragment as its selection reference. setBehavior and
 * setUrl must run before onCreateView, because their values are read only when the view model is
 * built.
 */
package renrovo.sports.whitelabel.fragments.editorial;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.actionbarsherlock.app.SherlockFragment;
import com.renrovo.interactive.ViewBinder;
import com.renrovo.ui.BindableExtendedListView;

import renrovo.sports.data.ExtendedCategory;
import renrovo.sports.data.ExtendedItem;
import renrovo.sports.services.IBehaviorFragment;
import renrovo.sports.services.IHasSelectionFragment;
import renrovo.sports.services.INavigationFragment;
import renrovo.sports.viewmodels.editorial.FlashQuotesViewModel;
import renrovo.sports.whitelabel.R;
import renrovo.sports.whitelabel.SportsApplication;

import java.util.HashMap;
import java.util.Map;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshAttacher;

//--------------------------------------------------------------------------------------------
public class FlashQuoteFragment	extends	SherlockFragment implements IHasSelectionFragment, INavigationFragment, PullToRefreshAttacher.OnRefreshListener, IBehaviorFragment {
	//--------------------------------------------------------------------------------------------
	private ViewBinder							mViewBinder = SportsApplication.getApplication().getSettingsManager().getViewBinder();
	/**
	 * Read only when onCreateView builds the view model, so a later setBehavior reaches a model
	 * only after the view is recreated.
	 */
	private String								mBehavior;
	private String								mUrl;
	/**
	 * Root of the inflated layout. getListView and onDestroyView both look up or unbind views
	 * through it, so both depend on onCreateView having run first.
	 */
	private View 								mView;
	private PullToRefreshAttacher				mPullToRefreshAttacher;
	       FlashQuotesViewModel			mViewModel;
	//--------------------------------------------------------------------------------------------
	private View getListView(final int layoutResourceId) {
		final View view;
		/**
		 * Check se la griglia è un tablet o uno smartphone
		 * e ritorna la vista corretta.
		 */
		if (SportsApplication.getApplication().getSettingsManager().getSettings().isTablet())
		{
			// On tablets list1 is used as a plain GridView, and no row templates are set on it
			// here.
			view = (GridView)mView.findViewById(layoutResourceId);
		}
		else
		{
			final BindableExtendedListView listView = (BindableExtendedListView)mView.findViewById(layoutResourceId);
			// The list picks a row layout by the class of each bound object, so categories and
			// items in the same list render with different layouts.
			final Map<Class<?>, Integer> templatesForObjects = new HashMap<Class<?>, Integer>();
			templatesForObjects.put(ExtendedCategory.class,	R.layout.renrovo_list_section_black);
			templatesForObjects.put(ExtendedItem.class,		R.layout.renrovo_fragment_schedule_byday_item);
			listView.setTemplatesForObjects(templatesForObjects);
			
			view = listView;
		}
		// The returned view is registered with the pull-to-refresh attacher; it is not stored in a
		// field.
		return view;
	}
	//--------------------------------------------------------------------------------------------
	@Override
	public void deselectAll()
	{
		SportsApplication.getApplication().getSettingsManager().getLogger()
		  .info("FlashQuoteFragment deselectAll");
		// On smartphones the call only logs. On tablets it needs mViewModel, which exists only
		// once onCreateView has run.
		if (SportsApplication.getApplication().getSettingsManager().getSettings().isTablet())
			mViewModel.deselectAllInBaseMenu();
	}
	//--------------------------------------------------------------------------------------------	
    @Override
    public String getBehavior()
    {
      return mBehavior;
    }
	//--------------------------------------------------------------------------------------------
	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container,  final Bundle savedInstanceState) {
		SportsApplication.getApplication().getSettingsManager().getParentActivity().setRequestedOrientation(SportsApplication.getAppOrientation());
		
		// onCreateView can run again for the same fragment after its view is destroyed, so the
		// model from the previous view is disposed before it is replaced.
		if (mViewModel != null)
			mViewModel.dispose();
		mViewModel = new FlashQuotesViewModel(SportsApplication.getApplication().getSettingsManager(), mBehavior, mUrl, getActivity(), R.id.list1);
		// Inflation must come before getListView, which searches mView for list1.
		mView = mViewBinder.inflate(getActivity(), mViewModel, R.layout.renrovo_fragment_flashquotes, null);
		
		mPullToRefreshAttacher = SportsApplication.getApplication().getSettingsManager().getPullToRefreshAttacher();
		// Passing this fragment as listener routes a pull on list1 to onRefreshStarted.
		mPullToRefreshAttacher.addRefreshableView(getListView(R.id.list1), this);

		mViewModel.setView(mView);
		mViewModel.setPullToRefreshAttacher(mPullToRefreshAttacher);
		
		// The fragment factory keeps this fragment as its selection reference;
		// IHasSelectionFragment is the interface this class implements for deselectAll.
		SportsApplication.getApplication().getSettingsManager().getFragmentFactory().setSelectionReferenceFragment(this);
		return mView;
	}
	//--------------------------------------------------------------------------------------------
	@Override
	public void onDestroy() {
		super.onDestroy();
		// The null check covers a fragment destroyed before onCreateView ever created a view
		// model.
		if (mViewModel != null)
			mViewModel.dispose();
	}
	//--------------------------------------------------------------------------------------------
	@Override
	public void onRefreshStarted(View arg0) {
		// A pull starts a refresh only when canRefresh allows it; otherwise nothing is requested.
		if (mViewModel.canRefresh())
			mViewModel.doRefresh();		
	}
	//--------------------------------------------------------------------------------------------
    @Override
    public void onDestroyView()
    {
    	// Bindings are cleared before the superclass onDestroyView. mView must already be inflated by this
    	// point.
    	mViewBinder.clearBindingForViewAndChildren(mView);
    	super.onDestroyView();
    }
	//--------------------------------------------------------------------------------------------	
	@Override
	public void setUrl(final String url) {
		// Stored only; it takes effect at the next onCreateView.
		mUrl = url;		
	}
	//--------------------------------------------------------------------------------------------
	@Override
	public void setBehavior(String behavior)
	{
		// Stored only, like the URL; it is read by the next onCreateView.
		mBehavior = behavior;		
	}
	//--------------------------------------------------------------------------------------------
}
