/*
 * Shows web content full screen, with refresh turned off, and while it exists hides ads, the right
 * frame and the share action. onCreateView hides ads and the right frame and sends ADV_HIDE. It
 * then inflates the web layout, marks the view model not refreshable, and configures the WebView
 * with JavaScript, DOM storage, a custom client and back-key history navigation. onDestroy
 * reverses each of those steps, asks the selection fragment to deselect, and blanks the page. The
 * DetailsViewModel gets this fragment as its IWebViewFragment and drives URL loading and the
 * progress bar through it.
 */
package renrovo.sports.whitelabel.fragments.generic;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;

import renrovo.sports.services.IHasSelectionFragment;
import renrovo.sports.services.IWebViewFragment;
import renrovo.sports.settings.SettingsManager;
import renrovo.sports.viewmodels.DetailsViewModel;
import renrovo.sports.whitelabel.R;
import renrovo.sports.whitelabel.SportsApplication;
import renrovo.sports.data.HandlerMessages;

@SuppressLint({"SetJavaScriptEnabled", "NewApi"})
public class DetailsFullFragment extends BaseFragment implements
        IWebViewFragment{
    private WebView mWebView;
    private SettingsManager mSettingsManager;
    private ProgressBar loader;

    public DetailsFullFragment() {
        super();
        mViewBinder = SportsApplication.getApplication().getSettingsManager().getViewBinder();
        mSettingsManager = SportsApplication.getApplication().getSettingsManager();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        SportsApplication.getApplication().getSettingsManager().getLogger().info(this.getClass().getSimpleName() + " onCreate");
        super.onCreate(savedInstanceState);
        // Receives this fragment as callback target; its calls to setWebViewUrl need mWebView,
        // which is set only in onCreateView.
        mViewModel = new DetailsViewModel(mSettingsManager, mBehavior, mUrl, getActivity(), this);
    }

    @SuppressWarnings("deprecation")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        mSettingsManager.getParentActivity().setRequestedOrientation(SportsApplication.getAppOrientation());

        // Changing the share flag takes effect only once invalidateOptionsMenu makes the activity
        // rebuild its menu, so the two calls go together here and in onDestroy.
        SportsApplication.getApplication().setShareVisible(false);
        mSettingsManager.getParentActivity().invalidateOptionsMenu();

        // Ads and the right frame are hidden both through the visibility manager and by an
        // ADV_HIDE message; onDestroy undoes both with showAds, showRightFrame and ADV_SHOW.
        mSettingsManager.getVisibilityManager().hideAds();
        mSettingsManager.getVisibilityManager().hideRightFrame();

        // notify the advertising handler
        Message msg = Message.obtain();
        msg.what = HandlerMessages.ADV_HIDE;
        mSettingsManager.getAdvertisingHandler().sendMessage(msg);

        mView = mViewBinder.inflate(this.getActivity(), mViewModel, R.layout.renrovo_fragment_webview, null);
        mViewModel.setView(mView);
        // Refresh is switched off on the view model, and unlike DetailsFragment no view is
        // registered with a pull-to-refresh attacher.
        mViewModel.setRefreshable(false);


        loader = (ProgressBar) mView.findViewById(R.id.loader);
        loader.setVisibility(View.VISIBLE);

        if (mView != null) {
            mWebView = (WebView) mView.findViewById(R.id.webview);
        }
        // Same half-transparent white ARGB background as in DetailsFragment.
        mWebView.setBackgroundColor(0x7FFFFFFF);

        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.setWebViewClient(new OlympicsWebViewClient(this));
        mWebView.setOnKeyListener(new OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Back goes to the previous page only on key down and only when history exists;
                // otherwise false lets the activity handle it.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && mWebView.canGoBack()) {
                    mWebView.goBack();
                    return true;
                }
                return false;
            }
        });


        return mView;

    }

    @Override
    public void onDestroy() {
        // Restores in one pass every setting changed in onCreateView, after first telling the
        // selection fragment, if any, to deselect.
        super.onDestroy();

        IHasSelectionFragment selectionFragment = SportsApplication.getApplication().getSettingsManager().getFragmentFactory().getSelectionReferenceFragment();
        if (selectionFragment != null) {
            selectionFragment.deselectAll();
        }

        mSettingsManager.getVisibilityManager().showAds();
        mSettingsManager.getVisibilityManager().showRightFrame();

        // notify the advertising handler
        Message msg = Message.obtain();
        msg.what = HandlerMessages.ADV_SHOW;
        mSettingsManager.getAdvertisingHandler().sendMessage(msg);

        // Share is shown again and the menu rebuilt so the action reappears at once.
        SportsApplication.getApplication().setShareVisible(true);
        mSettingsManager.getParentActivity().invalidateOptionsMenu();


        // about:blank replaces the page; the check skips this if no view was created.
        if (mWebView != null) {
            mWebView.loadUrl("about:blank");
        }
    }


    @Override
    public void setProgressBarVisibility(boolean value) {
        // Ignored before onCreateView while loader is null; otherwise true shows it and false
        // hides it with GONE.
        if (loader != null && value) {
            loader.setVisibility(View.VISIBLE);
        } else if (loader != null && !value) {
            loader.setVisibility(View.GONE);
        }
    }

    // Error and WebView visibility requests have no effect in this fragment.
    @Override
    public void setErrorVisibility(boolean value) {

    }

    @Override
    public void setWebViewVisibility(boolean value) {

    }

    @Override
    public void setWebViewUrl(String url) {
        // Must run after onCreateView, since it loads straight into mWebView.
        mWebView.loadUrl(url);
    }
}
