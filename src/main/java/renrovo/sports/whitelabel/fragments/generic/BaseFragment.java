/*
 * Base for fragments that hold a ViewBinder-bound view and a BaseViewModel. It stores the behavior
 * and URL given before creation for subclasses to pass to their view models. It disposes the view
 * model in onDestroy and clears view bindings in onDestroyView. On every resume after the first,
 * it re-runs the view model's afterLoadingShare and then a refresh if allowed.
 */
package renrovo.sports.whitelabel.fragments.generic;

import android.view.View;

import com.actionbarsherlock.app.SherlockFragment;
import com.renrovo.interactive.ViewBinder;

import renrovo.sports.services.IBehaviorFragment;
import renrovo.sports.services.INavigationFragment;
import renrovo.sports.viewmodels.generic.BaseViewModel;
import renrovo.sports.whitelabel.SportsApplication;

public class BaseFragment extends SherlockFragment implements
        INavigationFragment, IBehaviorFragment {

    /**
     * Subclasses fill mViewBinder, mView and mViewModel; onDestroyView and onResume here read
     * them.
     */
    protected ViewBinder mViewBinder;
    protected View mView;
    protected BaseViewModel mViewModel;
    protected String mBehavior;
    protected String mUrl;
    /**
     * False until the first onResume completes, so the resume that follows view creation does not
     * refresh; every later resume does.
     */
    private boolean bResumed = false;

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
    public void onDestroy() {
        SportsApplication.getApplication().getSettingsManager().getLogger().debug(this.getClass().getSimpleName() + " onDestroy");
        super.onDestroy();
        // Skipped when no subclass created a view model, for example if the fragment is destroyed
        // before onCreate finishes.
        if (mViewModel != null)
            mViewModel.dispose();
    }

    @Override
    public void onDestroyView() {
        SportsApplication.getApplication().getSettingsManager().getLogger().debug(this.getClass().getSimpleName() + " onDestroyView");
        // Exceptions from clearing bindings are ignored so that super.onDestroyView still runs.
        try {
            mViewBinder.clearBindingForViewAndChildren(mView);
        } catch (Exception e) {

        }
        super.onDestroyView();
    }

    @Override
	public void onResume()
	{
		super.onResume();
		// refresh only when coming back, not on the first resume
		if (bResumed)
        {
            mViewModel.afterLoadingShare();
            if (mViewModel.canRefresh()) {
                mViewModel.doRefresh();
            }
        }
        bResumed = true;
	}

}
