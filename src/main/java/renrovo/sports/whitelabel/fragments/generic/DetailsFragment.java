/*
 * Shows web content in a WebView driven by a DetailsViewModel, which receives this fragment as its
 * IWebViewFragment and calls back to load URLs and toggle the progress bar. onCreate builds the
 * view model from the behavior and URL. onCreateView inflates the web layout and shows the loader.
 * It configures the WebView with JavaScript, DOM storage and a custom client, maps the back key to
 * WebView history, and registers the whole view for pull-to-refresh. On destroy it asks the
 * registered selection fragment to clear its selection and loads a blank page.
 */
package renrovo.sports.whitelabel.fragments.generic;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;

import renrovo.sports.services.IHasPullToRefresh;
import renrovo.sports.services.IHasSelectionFragment;
import renrovo.sports.services.IWebViewFragment;
import renrovo.sports.settings.SettingsManager;
import renrovo.sports.viewmodels.DetailsViewModel;
import renrovo.sports.whitelabel.R;
import renrovo.sports.whitelabel.SportsApplication;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshAttacher;

@SuppressLint("SetJavaScriptEnabled")
public class DetailsFragment extends BaseFragment implements
        IWebViewFragment, PullToRefreshAttacher.OnRefreshListener {
    private WebView mWebView;
    private SettingsManager mSettingsManager;
    private PullToRefreshAttacher mPullToRefreshAttacher;
    private ProgressBar loader;

    public DetailsFragment() {
        super();
        mViewBinder = SportsApplication.getApplication().getSettingsManager().getViewBinder();
        mSettingsManager = SportsApplication.getApplication().getSettingsManager();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        SportsApplication.getApplication().getSettingsManager().getLogger().info(this.getClass().getSimpleName() + " onCreate");
        super.onCreate(savedInstanceState);
        // Passing this lets the view model call setWebViewUrl and setProgressBarVisibility; those
        // use mWebView and loader, which only exist once onCreateView has run.
        mViewModel = new DetailsViewModel(mSettingsManager, mBehavior, mUrl, getActivity(), this);
    }

    @SuppressWarnings("deprecation")
    @SuppressLint("NewApi")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        mSettingsManager.getParentActivity().setRequestedOrientation(SportsApplication.getAppOrientation());

        mPullToRefreshAttacher = SportsApplication.getApplication().getSettingsManager().getPullToRefreshAttacher();

        mView = mViewBinder.inflate(this.getActivity(),
                mViewModel, R.layout.renrovo_fragment_webview, null);
        mViewModel.setView(mView);
        ((IHasPullToRefresh) mViewModel).setPullToRefreshAttacher(mPullToRefreshAttacher);

        loader = (ProgressBar) mView.findViewById(R.id.loader);
        // The loader starts visible on every view creation and is hidden only when
        // setProgressBarVisibility(false) is called.
        loader.setVisibility(View.VISIBLE);

        if (mView != null) {
            mWebView = (WebView) mView.findViewById(R.id.webview);
        }
        // The color is ARGB with alpha 0x7F, a roughly half-transparent white.
        mWebView.setBackgroundColor(0x7FFFFFFF);

        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        // The client receives this fragment, the same IWebViewFragment the view model talks to.
        mWebView.setWebViewClient(new OlympicsWebViewClient(this));
        mWebView.setOnKeyListener(new OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Back is consumed only on key down and only when the WebView has history;
                // returning false leaves the key to the activity.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && mWebView.canGoBack()) {
                    mWebView.goBack();
                    return true;
                }
                return false;
            }
        });

        // The whole root view is registered rather than a list, so a pull on this page triggers
        // onRefreshStarted.
        mPullToRefreshAttacher.addRefreshableView(mView, this);

        return mView;

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Calls deselectAll on whichever fragment last registered as selection reference, such as
        // SavedForLaterFragment in its onCreateView. If none registered, nothing is done.
        IHasSelectionFragment selectionFragment = SportsApplication.getApplication().getSettingsManager().getFragmentFactory().getSelectionReferenceFragment();
        if (selectionFragment != null) {
            selectionFragment.deselectAll();
        }

        if (mWebView != null) {
            // Loads about:blank to replace the displayed page when the fragment goes away; the
            // check skips this if no view was ever created.
            mWebView.loadUrl("about:blank");
        }
    }


    @Override
    public void setProgressBarVisibility(boolean value) {
        // Does nothing while loader is null, that is before onCreateView; true shows the loader
        // and false removes it from layout with GONE.
        if (loader != null && value) {
            loader.setVisibility(View.VISIBLE);
        } else if (loader != null && !value) {
            loader.setVisibility(View.GONE);
        }
    }

    /**
     * Error and WebView visibility requests from the view model have no effect in this fragment.
     */
    @Override
    public void setErrorVisibility(boolean value) {

    }

    @Override
    public void setWebViewVisibility(boolean value) {

    }

    /**
     * Loads straight into mWebView, so the view model may only call this after onCreateView has
     * run.
     */
    @Override
    public void setWebViewUrl(String url) {
        mWebView.loadUrl(url);

    }

    @Override
    public void onRefreshStarted(View view) {
        // Fired by the attacher for pulls on the root view; the refresh runs only if the view
        // model allows it.
        if (mViewModel.canRefresh()) {
            mViewModel.doRefresh();
        }
    }

}
