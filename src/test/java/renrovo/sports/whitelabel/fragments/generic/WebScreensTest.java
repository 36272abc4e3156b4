package renrovo.sports.whitelabel.fragments.generic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static renrovo.sports.whitelabel.fragments.editorial.EditorialScreensTest.openDrawerItem;
import static renrovo.sports.whitelabel.fragments.editorial.EditorialScreensTest.openFromDrawer;
import static renrovo.sports.whitelabel.fragments.editorial.EditorialScreensTest.pullToRefresh;
import static renrovo.sports.whitelabel.fragments.editorial.EditorialScreensTest.view;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;

import com.renrovo.ui.BindableListItemView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWebView;

import ca.cyletra.sochi.AppStart;
import ca.cyletra.sochi.R;
import contentserver.ContentServer;
import renrovo.sports.whitelabel.fragments.editorial.EditorialScreensTest;
import renrovo.sports.settings.Settings;
import renrovo.sports.whitelabel.SportsApplication;
import renrovo.sports.whitelabel.fragments.editorial.NewsFragment;
import renrovo.sports.whitelabel.fragments.editorial.NewsListFragment;

/**
 * Each test starts a server through serve's retry loop and stops it afterwards.
 */
@RunWith(RobolectricTestRunner.class)
public class WebScreensTest {

    /**
     * The page that the details, navigable-details and liveblog screens all load.
     */
    private static final String PAGE = "http://127.0.0.1:8089/sports/page.html";
    private ContentServer server;

    @Before
    public void startServer() throws Exception {
        server = EditorialScreensTest.serve();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    static String loaded(WebView page) throws Exception {
        // The URL is recorded only once loading starts, so it is polled for.
        AppStart.waitFor(() -> shadowOf(page).getLastLoadedUrl() != null);
        return shadowOf(page).getLastLoadedUrl();
    }

    /** The first cell of a grid block (the tablet grids show their items in cells). */
    static View firstCell(View view) {
        // Depth-first, first cell in child order; the view itself is returned when it is already a
        // cell, and null when the tree holds none.
        if (view instanceof BindableListItemView) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View cell = firstCell(((ViewGroup) view).getChildAt(i));
            if (cell != null) return cell;
        }
        return null;
    }

    @Test
    public void webPagesLoadTheirUrlsAndAppLinksOpenTheirItems() throws Exception {
        Activity main = openFromDrawer("isHtml");
        assertEquals("http://127.0.0.1:8089/sports/isHtml.html", loaded(view(main, WebViewFragment.class, R.id.webview)));

        openDrawerItem(main, "isDetailsFull");
        WebView page = view(main, DetailsFullFragment.class, R.id.webview);
        assertEquals(PAGE, loaded(page));
        // The share action is not made visible on the full details screen.
        assertFalse(SportsApplication.getApplication().isShareVisible());
        String link = "sochi://" + android.util.Base64.encodeToString(
                "{\"ID\":\"n1\",\"Url\":\"http://127.0.0.1:8089/sports/isEditorial.json\",\"Behaviors\":[\"isEditorial\"]}".getBytes(), android.util.Base64.NO_WRAP);
        // Calling the web client as if the page had followed the link must open a NewsFragment,
        // the screen for the item's isEditorial behaviour.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, link);
        view(main, NewsFragment.class, R.id.list1);

        openDrawerItem(main, "isDetailsNav");
        assertEquals(PAGE, loaded(view(main, NavDetailsVideoFragment.class, R.id.webview)));
        openDrawerItem(main, "isLiveblogging");
        assertEquals(PAGE, loaded(view(main, LivebloggingFragment.class, R.id.webview)));

        openDrawerItem(main, "isEventListEditorial");
        AbsListView events = view(main, EventListWithoutNavigationFragment.class, R.id.gridview);
        // Rows of the event list are Category objects, and the first one's Description is checked.
        assertEquals("Winter sports", ((com.renrovo.tdmf.Category) events.getItemAtPosition(0)).Description);
        // Tapping the second category opens a news list.
        events.performItemClick(null, 1, 1);
        view(main, NewsListFragment.class, R.id.list1);
    }

    @Test
    public void theEmergencyPageOpensByItselfWhenTheSettingsEnableIt() throws Exception {
        // The setting is changed before launch, so the emergency page is expected without any
        // drawer click.
        SportsApplication.getApplication().getSettingsManager().getSettings().getGeneralSettings().setEmergencyEnabled(true);
        Activity main = AppStart.launch();
        assertEquals("http://127.0.0.1:8089/sports/isEmergency.html", loaded(view(main, WebViewFragment.class, R.id.webview)));
    }

    @Test
    @Config(qualifiers = "sw600dp-w1024dp-h768dp")
    public void onATabletLivebloggingOpensInItsOwnFrame() throws Exception {
        Settings settings = SportsApplication.getApplication().getSettingsManager().getSettings();
        // Enabled before launch, so the tablet layout places a LivebloggingFragment in its own
        // content_frame_liveblogging beside the main frame.
        settings.getUrlAndFilenameSettings().setLiveBloggingEnabled(true);
        Activity main = AppStart.launch();
        AppStart.waitFor(() -> ((FragmentActivity) main).getSupportFragmentManager().findFragmentById(R.id.content_frame_liveblogging) instanceof LivebloggingFragment);
        WebView page = (WebView) ((FragmentActivity) main).getSupportFragmentManager().findFragmentById(R.id.content_frame_liveblogging).getView().findViewById(R.id.webview);
        assertEquals(PAGE, loaded(page));
        openDrawerItem(main, "isNewsList");
        AbsListView news = view(main, NewsListFragment.class, R.id.list1);
        // getView builds the first grid block, and clicking its first cell must open the article
        // screen.
        firstCell(news.getAdapter().getView(0, null, news)).performClick();
        view(main, NewsFragment.class, R.id.list1);
    }

    /** Robolectric's WebView, noting whether reload ran on the UI thread (a real WebView throws on any other). */
    @Implements(WebView.class)
    public static class ReloadThreadShadowWebView extends ShadowWebView {
        /**
         * Null until reload runs; volatile because it is written on whichever thread reload runs
         * on and read by the test thread's polling.
         */
        volatile Boolean reloadedOnUiThread;

        @Implementation
        protected void reload() {
            // True only when reload runs on the main looper's thread.
            reloadedOnUiThread = Looper.getMainLooper().isCurrentThread();
            // The shadow's normal reload still runs after recording.
            super.reload();
        }
    }

    @Test
    @Config(shadows = ReloadThreadShadowWebView.class)
    public void pullingAWebPageReloadsItOnTheUiThread() throws Exception {
        Activity main = openFromDrawer("isHtml");
        WebView page = view(main, WebViewFragment.class, R.id.webview);
        // The first load is awaited so that the pull triggers a reload of a page already shown.
        loaded(page);
        pullToRefresh(page);
        // Shadow.extract returns the custom shadow, giving access to the recorded field.
        ReloadThreadShadowWebView shadow = Shadow.extract(page);
        AppStart.waitFor(() -> shadow.reloadedOnUiThread != null);
        assertTrue("reload ran off the UI thread", shadow.reloadedOnUiThread);
    }
}
