/*
 * Shows the saved-for-later list in a fragment whose layout is inflated and bound by a ViewBinder
 * against a SavedForLaterViewModel. Each onCreateView disposes any previous view model and builds
 * a new one. It then gives the model the view, the pull-to-refresh attacher and two localized
 * strings, and registers the list under R.id.list1 for pull-to-refresh with this fragment as
 * listener. That list is a ListView on phones and a GridView on tablets. Pull gestures and item
 * clicks reach the view model only when its can* checks allow them. The fragment also registers
 * itself as the selection reference; onDestroyView clears bindings and onDestroy disposes the view
 * model.
 */
package renrovo.sports.whitelabel.fragments.editorial;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockFragment;
import com.renrovo.interactive.IBindableGridViewItemReceiver;
import com.renrovo.interactive.ViewBinder;

import renrovo.sports.data.DatabaseItem;
import renrovo.sports.services.IBehaviorFragment;
import renrovo.sports.services.IHasSelectionFragment;
import renrovo.sports.viewmodels.editorial.SavedForLaterViewModel;
import renrovo.sports.whitelabel.R;
import renrovo.sports.whitelabel.SportsApplication;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshAttacher;
import renrovo.sports.data.HandlerMessages;

public class SavedForLaterFragment extends SherlockFragment implements
		IHasSelectionFragment, PullToRefreshAttacher.OnRefreshListener,IBindableGridViewItemReceiver, IBehaviorFragment{

	private View mView;
	private PullToRefreshAttacher mPullToRefreshAttacher;

	/**
	 * Set through setBehavior and read only when onCreateView builds a view model, so a new value
	 * takes effect on the next view creation.
	 */
	private String mBehavior;

	private ViewBinder mViewBinder;
	private SavedForLaterViewModel mViewModel;

	public SavedForLaterFragment() {
		super();
		// The binder is set here rather than in onCreateView because onDestroyView uses it.
		mViewBinder = SportsApplication.getApplication().getSettingsManager().getViewBinder();
	}

	@Override
	public String getBehavior() {
		return mBehavior;
	}

	@Override
	public void setBehavior(String behavior) {
		this.mBehavior = behavior;
	}
	
	/**
	 * Called by the pull-to-refresh attacher for either list type; the refresh runs only if the
	 * view model reports that it can refresh.
	 */
	@Override
	public void onRefreshStarted(View view) {
		if (mViewModel.canRefresh()) {
			mViewModel.doRefresh();
		}
	}	
	
	/**
	 * Both setup methods look up the same id R.id.list1, so the cast must match the layout that
	 * was inflated: ListView here, GridView in the tablet variant.
	 */
	private void setupListForSmartphone(View view)	{
		ListView hItems = (ListView)view.findViewById(R.id.list1);
	    mPullToRefreshAttacher.addRefreshableView(hItems, this);
	}
	
	private void setupListForTablet(View view)	{
		GridView hItems = (GridView)view.findViewById(R.id.list1);
	    mPullToRefreshAttacher.addRefreshableView(hItems, this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Reapplies the app-wide orientation to the host activity each time the view is created.
		SportsApplication.getApplication().getSettingsManager().getParentActivity().setRequestedOrientation(SportsApplication.getAppOrientation());

		// notify the advertising handler
		Message msg = Message.obtain();
		// Message.obtain takes a pooled Message; only what is set, to ADV_HIDE, before it is sent
		// to the advertising handler.
		msg.what = HandlerMessages.ADV_HIDE;
		SportsApplication.getApplication().getSettingsManager().getAdvertisingHandler().sendMessage(msg);
		
		
		mPullToRefreshAttacher = SportsApplication.getApplication().getSettingsManager().getPullToRefreshAttacher();

		// A view model left over from an earlier onCreateView on this same instance is disposed
		// before it is replaced, so two models are never live at once.
		if (mViewModel != null)
			mViewModel.dispose();
		mViewModel = new SavedForLaterViewModel(SportsApplication.getApplication().getSettingsManager(), mBehavior, getActivity(), R.id.list1);	
		// Inflation binds the layout to the new view model, so the model must already exist;
		// setView can only follow once the view exists.
		mView = mViewBinder.inflate(this.getActivity(), mViewModel, R.layout.renrovo_fragment_savedforlater,null);
		mViewModel.setView(mView);
		mViewModel.setPullToRefreshAttacher(mPullToRefreshAttacher);
		String titlePage = getActivity().getResources().getString(R.string.renrovo_saveforlater);
		mViewModel.setTitle(titlePage);
		String deleteMsg = getActivity().getResources().getString(R.string.delete_item);
		mViewModel.setSaveForLaterDeleteMsg(deleteMsg);
		
        if (SportsApplication.getApplication().getSettingsManager().getSettings().isTablet())
        {
            setupListForTablet(mView);
        }
        else
        {
            setupListForSmartphone(mView);
        } 
		
        // Registering here lets DetailsFragment and DetailsFullFragment call deselectAll on this
        // instance from their onDestroy.
        SportsApplication.getApplication().getSettingsManager().getFragmentFactory().setSelectionReferenceFragment(this);
		
		return mView;
		
	}

	/**
	 * On phones this call does nothing; only the tablet path asks the view model to clear the
	 * base-menu selection.
	 */
	@Override
	public void deselectAll() {
        if (SportsApplication.getApplication().getSettingsManager().getSettings().isTablet())
        {
            mViewModel.deselectAllInBaseMenu();
        }
        
	}
	
	/**
	 * For CLICK, data is cast to DatabaseItem before the can/do pair runs; every other event type
	 * is ignored.
	 */
	@Override
	public void receiveObject(Object data, EVENT_TYPE event) {
		if (event.equals(EVENT_TYPE.CLICK)) {
			if (mViewModel.canSelectItem((DatabaseItem)data)) {
				mViewModel.doSelectItem((DatabaseItem)data);
			}
		}
	}
	
	/**
	 * The null check covers a fragment that is destroyed before any view, and so any view model,
	 * was created.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mViewModel != null)
			mViewModel.dispose();
	}
	
	@Override
	public void onDestroyView() {
		// Any exception while clearing bindings is ignored so that super.onDestroyView always runs.
		try {
			mViewBinder.clearBindingForViewAndChildren(mView);
		} catch (Exception e) {
			
		}
		super.onDestroyView();
	}

}
