/*
 * Shows a schedule list organised by event, where ExtendedCategory rows use section layouts and
 * ExtendedItem rows use entry layouts, bound to an EventListViewModel. It keeps its own copy of
 * the state BaseFragment holds: behavior and URL set before creation, plus a view binder and
 * settings manager taken in the constructor. Each onCreateView disposes any previous view model,
 * builds a new one and inflates and binds the layout. It then gives the list under R.id.list1 one
 * row template per data class, with a section layout that differs between tablet and phone.
 * onDestroyView clears bindings and onDestroy disposes the view model.
 */
package renrovo.sports.whitelabel.fragments.generic;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.app.SherlockFragment;
import com.renrovo.interactive.ViewBinder;
import com.renrovo.ui.BindableExtendedListView;

import renrovo.sports.data.ExtendedCategory;
import renrovo.sports.data.ExtendedItem;
import renrovo.sports.services.IBehaviorFragment;
import renrovo.sports.services.INavigationFragment;
import renrovo.sports.settings.SettingsManager;
import renrovo.sports.viewmodels.EventListViewModel;
import renrovo.sports.whitelabel.R;
import renrovo.sports.whitelabel.SportsApplication;

import java.util.HashMap;
import java.util.Map;

public class EventListFragment extends SherlockFragment implements
        INavigationFragment, IBehaviorFragment {
    private EventListViewModel mViewModel;

    private View mView;
    private String mBehavior;
    /**
     * Must be set through setUrl before onCreateView, which reads it along with mBehavior when
     * building the view model.
     */
    private String mUrl;

    private ViewBinder mViewBinder;
    private SettingsManager mSettingsManager;

    public EventListFragment() {
        super();
        mViewBinder = SportsApplication.getApplication().getSettingsManager().getViewBinder();
        mSettingsManager = SportsApplication.getApplication().getSettingsManager();
    }

    @Override
    public void setUrl(String url) {
        this.mUrl = url;
    }

    @Override
    public String getBehavior() {
        return mBehavior;
    }

    @Override
    public void setBehavior(String behavior) {
        this.mBehavior = behavior;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        mSettingsManager.getParentActivity().setRequestedOrientation(SportsApplication.getAppOrientation());

        // Re-creating the view on the same instance disposes the earlier model before a new one
        // replaces it.
        if (mViewModel != null)
            mViewModel.dispose();
        mViewModel = new EventListViewModel(mSettingsManager,
                mBehavior, mUrl, this.getActivity(), R.id.list1);

        // Inflating binds the layout to the just-built model; setView then lets the model reach
        // its views, including R.id.list1.
        mView = mViewBinder.inflate(this.getActivity(), mViewModel, R.layout.renrovo_fragment_schedule_byevent, null);
        mViewModel.setView(mView);

        BindableExtendedListView hItems = (BindableExtendedListView) mView.findViewById(R.id.list1);
        // ExtendedCategory rows use a yellow section layout on tablets and a black one on phones;
        // ExtendedItem rows always use the by-event item layout.
        Map<Class<?>,Integer> views = new HashMap<Class<?>, Integer>();
        if (mSettingsManager.getSettings().isTablet())
        {
            views.put(ExtendedCategory.class, R.layout.renrovo_list_section_yellow);
        }
        else
        {
            views.put(ExtendedCategory.class, R.layout.renrovo_list_section_black);
        }
        views.put(ExtendedItem.class, R.layout.renrovo_fragment_schedule_byevent_item);
        hItems.setTemplatesForObjects(views);
        return mView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // mViewModel stays null if no view was ever created, so dispose is skipped then.
        if (mViewModel != null)
            mViewModel.dispose();
    }

    @Override
    public void onDestroyView() {
        // Bindings are cleared before super.onDestroyView, while mView still holds them.
        mViewBinder.clearBindingForViewAndChildren(mView);
        super.onDestroyView();
    }

}
