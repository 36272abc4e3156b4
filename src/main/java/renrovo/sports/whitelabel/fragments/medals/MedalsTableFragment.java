/*
 * Shows the medal table through a MedalsTableViewModel with pull-to-refresh on its list. onCreate
 * logs, then builds the view model from the inherited behaviour and URL. onCreateView inflates the
 * layout bound to it and hands it the view. On tablets it also tells the view model the ids of the
 * infographic web view and the table list. The shared pull-to-refresh attacher is then registered
 * on the list and given to the view model.
 */
package renrovo.sports.whitelabel.fragments.medals;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import renrovo.sports.services.IHasPullToRefresh;
import renrovo.sports.viewmodels.athletics.medals.MedalsTableViewModel;
import renrovo.sports.whitelabel.R;
import renrovo.sports.whitelabel.SportsApplication;
import renrovo.sports.whitelabel.fragments.generic.BaseFragment;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshAttacher;

public class MedalsTableFragment extends BaseFragment implements PullToRefreshAttacher.OnRefreshListener { 

    private PullToRefreshAttacher mPullToRefreshAttacher;
	
    public MedalsTableFragment() {
    	mViewBinder = SportsApplication.getApplication().getSettingsManager().getViewBinder();
    }
    
    @Override
	public void onCreate(Bundle savedInstanceState) {
		// Logs the runtime class name, so a subclass logs under its own name.
		SportsApplication.getApplication().getSettingsManager().getLogger().
			info(this.getClass().getSimpleName() + " onCreate");
		super.onCreate(savedInstanceState);
		
		// Built in onCreate so onCreateView can bind the layout to it.
		mViewModel = new MedalsTableViewModel(SportsApplication.getApplication().getSettingsManager(), 
				mBehavior, mUrl, this.getActivity());
	}

    
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		SportsApplication.getApplication().getSettingsManager().getParentActivity()
			.setRequestedOrientation(SportsApplication.getAppOrientation());
		
        mView = mViewBinder.inflate(getActivity(), mViewModel, R.layout.renrovo_fragment_medal_table, null);
        mViewModel.setView(mView);
        
        // Only tablets pass these ids; on phones the view model is not given them.
        if (SportsApplication.getApplication().getSettingsManager().getSettings().isTablet())
        {
        	((MedalsTableViewModel)mViewModel).setInfographicResourceId(R.id.infographic_webview);
        	((MedalsTableViewModel)mViewModel).setList_medal_tableResourceId(R.id.list_medal_table);
        }
        mPullToRefreshAttacher = SportsApplication.getApplication().getSettingsManager().getPullToRefreshAttacher();
        // Only the table list responds to a pull, on both tablets and phones.
        mPullToRefreshAttacher.addRefreshableView(mView.findViewById(R.id.list_medal_table), this);
        ((IHasPullToRefresh)mViewModel).setPullToRefreshAttacher(mPullToRefreshAttacher);
        
        return mView;
	}

	@Override
	public void onRefreshStarted(View view) {
		
		// A pull does nothing when canRefresh is false.
		if (mViewModel.canRefresh()) {
			mViewModel.doRefresh();
		}
	}
}
