/*
 * Shows a video list whose rows mix sponsor items and video items, bound through a
 * VideoListViewModel that BaseFragment holds as mViewModel. onCreate builds the view model once,
 * from the behavior and URL set beforehand. onCreateView inflates the layout against it and hands
 * it the view, the pull-to-refresh attacher and a localized save message. It then sets up the list
 * under R.id.list1 with one row template per data type: a BindableExtendedListView on phones, a
 * BindableExtendedGridView on tablets that also reports clicks back here. Clicks open a video and
 * long clicks save an item for later, each gated by a can* check. Destruction and resume handling
 * come from BaseFragment.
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
import renrovo.sports.services.IBehaviorFragment;
import renrovo.sports.services.IHasPullToRefresh;
import renrovo.sports.services.IHasSelectionFragment;
import renrovo.sports.services.INavigationFragment;
import renrovo.sports.viewmodels.editorial.VideoListViewModel;
import renrovo.sports.whitelabel.R;
import renrovo.sports.whitelabel.SportsApplication;
import renrovo.sports.whitelabel.fragments.generic.BaseFragment;

import java.util.HashMap;
import java.util.Map;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshAttacher;

public class VideoListFragment extends BaseFragment implements
        IHasSelectionFragment, IBehaviorFragment, INavigationFragment,
        PullToRefreshAttacher.OnRefreshListener, IBindableGridViewItemReceiver {

    private PullToRefreshAttacher mPullToRefreshAttacher;

    public VideoListFragment() {
        super();
        // mViewBinder is the inherited BaseFragment field; setting it at construction means
        // onDestroyView in BaseFragment has a binder even if no view was made.
        mViewBinder = SportsApplication.getApplication().getSettingsManager().getViewBinder();
    }

    private View getSmartphoneListView() {
        BindableExtendedListView hItems = (BindableExtendedListView) mView.findViewById(R.id.list1);

        // Maps each data class to the row layout that draws it: SponsorItem gets the sponsor row
        // and ExtendedItem gets the video row.
        Map<Class<?>, Integer> views = new HashMap<Class<?>, Integer>();
        views.put(SponsorItem.class, R.layout.renrovo_fragment_news_sponsoritem);
        views.put(ExtendedItem.class, R.layout.renrovo_fragment_video_item);
        hItems.setTemplatesForObjects(views);
        return hItems;
    }

    private View getTabletListView() {
        BindableExtendedGridView hItems = (BindableExtendedGridView) mView.findViewById(R.id.list1);
        Map views = new HashMap();
        // setHeaderAndItems takes one entry whose key describes the sponsor layout and whose value
        // describes the video item layout; the numbers 1 and 2 are passed to the grid as they are.
        views.put(new BindableExtendedGridViewItem(SponsorItem.class,
                        R.layout.renrovo_fragment_news_sponsoritem, 1)
                , new BindableExtendedGridViewItem(ExtendedItem.class,
                        R.layout.renrovo_fragment_video_item, 2));
        hItems.setHeaderAndItems(views);
        // Only the grid registers this fragment as receiver, so on phones receiveObject is not
        // wired up by this code.
        hItems.registerBindableGridViewItemReceiver(this);
        return hItems;
    }


    @Override
    public void deselectAll() {
        SportsApplication.getApplication().getSettingsManager().getLogger().info("VideoFragment deselectAll");
        if (SportsApplication.getApplication().getSettingsManager().getSettings().isTablet()) {
            mViewModel.deselectAllInBaseMenu();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        SportsApplication.getApplication().getSettingsManager().getLogger().info(this.getClass().getSimpleName() + " onCreate");
        super.onCreate(savedInstanceState);
        // Built once per fragment instance, so setBehavior and setUrl must run before onCreate.
        // Later onCreateView calls reuse this model when the view is re-created.
        mViewModel = new VideoListViewModel(SportsApplication.getApplication().getSettingsManager(), mBehavior, mUrl, getActivity(), R.id.list1);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        SportsApplication.getApplication().getSettingsManager().getParentActivity().setRequestedOrientation(SportsApplication.getAppOrientation());

        mPullToRefreshAttacher = SportsApplication.getApplication().getSettingsManager().getPullToRefreshAttacher();
        mView = mViewBinder.inflate(this.getActivity(), mViewModel, R.layout.renrovo_fragment_video, null);


        // mViewModel is typed as BaseViewModel, so the next line reaches the pull-to-refresh
        // setter through a cast to IHasPullToRefresh.
        mViewModel.setView(mView);
        ((IHasPullToRefresh) mViewModel).setPullToRefreshAttacher(mPullToRefreshAttacher);
        String saveItemMessage = getActivity().getResources().getString(R.string.renrovo_save_item);
        mViewModel.setSaveForLaterAddMsg(saveItemMessage);

        if (SportsApplication.getApplication().getSettingsManager().getSettings().isTablet()) {
            // Each helper sets the row templates and returns the list, which the attacher then
            // watches with this fragment as listener.
            mPullToRefreshAttacher.addRefreshableView(getTabletListView(), this);
        } else {
            mPullToRefreshAttacher.addRefreshableView(getSmartphoneListView(), this);
        }
        return mView;

    }

    @Override
    public void receiveObject(Object data, EVENT_TYPE event) {
        // CLICK casts data to ExtendedItem and opens it as a video. LONGCLICK passes data uncast
        // to the save-for-later check. Any other event is ignored.
        if (event.equals(EVENT_TYPE.CLICK)) {
            if (((VideoListViewModel) mViewModel).canOpenVideo((ExtendedItem) data)) {
                ((VideoListViewModel) mViewModel).doOpenVideo((ExtendedItem) data);
            }
        } else if (event.equals(EVENT_TYPE.LONGCLICK)) {
            if (mViewModel.canSaveForLater(data))
                mViewModel.doSaveForLater(data);
        }
    }

    @Override
    public void onRefreshStarted(View view) {
        // The refresh runs only when the view model allows it, so a pull during a running load may
        // do nothing.
        if (mViewModel.canRefresh()) {
            mViewModel.doRefresh();
        }
    }

}
