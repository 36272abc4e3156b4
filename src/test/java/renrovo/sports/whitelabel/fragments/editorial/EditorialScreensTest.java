/*
 * Tests the editorial screens by clicking as a user does: the news list, article, details page and
 * its share, video and photo lists, the photo gallery across recreation, saving for later, a
 * broken feed and the tablet photo grid after refresh. It also offers static helpers that other
 * tests import. serve starts the content server with retries, and openFromDrawer and
 * openDrawerItem click drawer rows by behaviour. shown and view poll the full content frame for
 * the expected fragment and child view, and pullToRefresh simulates a drag. A server is started
 * before each test and stopped after it.
 */
package renrovo.sports.whitelabel.fragments.editorial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.renrovo.interactive.BindableExtendedGridAdapter;
import com.renrovo.tdmf.Item;
import com.renrovo.ui.BindableExtendedGridView;

import java.io.File;
import java.util.ArrayList;
import java.net.BindException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import ca.cyletra.sochi.AppStart;
import ca.cyletra.sochi.R;
import contentserver.ContentServer;
import renrovo.sports.data.DatabaseItem;
import renrovo.sports.whitelabel.SportsApplication;
import renrovo.sports.whitelabel.fragments.generic.DetailsFragment;

@RunWith(RobolectricTestRunner.class)
public class EditorialScreensTest {

    /**
     * Set by startServer before each test and stopped by stopServer after it.
     */
    private ContentServer server;

    @Before
    public void startServer() throws Exception {
        server = serve();
    }

    /** Starts the local content server (another run on the machine may hold its port for a while). */
    public static ContentServer serve() throws Exception {
        // The deadline is 300000 ms, five minutes, and the loop's update step sleeps 100 ms
        // between tries; a port freed after two seconds is taken on about the twenty-first
        // attempt.
        for (long end = System.currentTimeMillis() + 300000; ; Thread.sleep(100)) {
            try {
                // The first start that binds returns at once and ends the loop.
                return new ContentServer(8089, new File("stubs/content")).start();
            } catch (BindException e) {
                // Past the deadline the last BindException is rethrown; any other exception is not
                // caught and fails at once.
                if (System.currentTimeMillis() > end) throw e;
            }
        }
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Starts the app and clicks the drawer row whose item has the behaviour, as a user does. */
    public static Activity openFromDrawer(String behavior) throws Exception {
        // The drawer is searched only after waitForStart, once the drawer list exists.
        Activity main = AppStart.launch();
        AppStart.waitForStart(main);
        openDrawerItem(main, behavior);
        return main;
    }

    public static void openDrawerItem(Activity main, String behavior) {
        ListView drawer = (ListView) main.findViewById(R.id.left_drawer_menu);
        // Rows that are not Item are skipped, and when several rows share the behaviour only the
        // first is clicked.
        for (int i = 0; i < drawer.getCount(); i++) {
            Object row = drawer.getItemAtPosition(i);
            if (row instanceof Item && ((Item) row).hasBehavior(behavior)) {
                // The click passes a null view with position and id both set to the row index, as
                // the drawer's listener receives them.
                drawer.performItemClick(null, i, i);
                return;
            }
        }
        // Failing with the behaviour in the message shows which drawer entry the config feed
        // lacked.
        throw new AssertionError("no drawer item " + behavior);
    }

    public static Fragment shown(Activity main) {
        // Only the fragment in content_frame_full is returned, and it is null while that frame is
        // empty.
        return ((FragmentActivity) main).getSupportFragmentManager().findFragmentById(R.id.content_frame_full);
    }

    /** Waits until the shown fragment is of the class and its view with the id is there (and, for a list, has rows). */
    public static <T extends View> T view(Activity main, Class<?> fragment, int id) throws Exception {
        // The chain short-circuits, so a null or wrong fragment stops the check before getView is
        // called; a list must also have at least one row, while any other view passes once
        // present.
        AppStart.waitFor(() -> fragment.isInstance(shown(main)) && shown(main).getView() != null
                && shown(main).getView().findViewById(id) != null
                && (!(shown(main).getView().findViewById(id) instanceof AbsListView) || ((AbsListView) shown(main).getView().findViewById(id)).getCount() > 0));
        // The cast to T is unchecked, so a wrong view type fails only where the caller assigns the
        // result.
        return (T) shown(main).getView().findViewById(id);
    }

    /** Pulls the view down from its top, as a user pulls to refresh. */
    public static void pullToRefresh(View view) {
        // The pull-to-refresh handler is reached as the view's touch listener registered on the
        // shadow.
        View.OnTouchListener attacher = shadowOf(view).getOnTouchListener();
        attacher.onTouch(view, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // The move goes to height + 1000, so even a view that Robolectric left at height 0 is
        // dragged 1000 pixels below its top.
        attacher.onTouch(view, MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, view.getHeight() + 1000, 0));
    }

    static String text(Activity main, int id) {
        // Fails with a ClassCastException if the id is not a TextView in the shown fragment.
        return ((TextView) shown(main).getView().findViewById(id)).getText().toString();
    }

    @Test
    public void newsListOpensTheArticleItsStoryAndItsShare() throws Exception {
        Activity main = openFromDrawer("isNewsList");
        ListView news = view(main, NewsListFragment.class, R.id.list1);
        // The first row of the stub news feed.
        assertEquals("Canada wins curling gold", ((Item) news.getItemAtPosition(0)).Title);
        // Row 1 is not opened; tapping it starts a share chooser, and the text it shares sits in
        // the wrapped EXTRA_INTENT.
        news.performItemClick(null, 1, 1);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Hockey semi-final tonight", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

        news.performItemClick(null, 0, 0);
        // Row 0 opens the article, whose first row in turn opens the details web page.
        ListView article = view(main, NewsFragment.class, R.id.list1);
        article.performItemClick(null, 0, 0);
        WebView page = view(main, DetailsFragment.class, R.id.webview);
        // The URL is recorded only once the page is loaded, so it is polled for.
        AppStart.waitFor(() -> shadowOf(page).getLastLoadedUrl() != null);
        assertEquals("http://127.0.0.1:8089/sports/page.html", shadowOf(page).getLastLoadedUrl());
        // The share intent becomes available after the page loads; its text is the page title
        // followed by its URL.
        AppStart.waitFor(() -> SportsApplication.getApplication().getSettingsManager().getShareIntent() != null);
        assertEquals("Curling report http://127.0.0.1:8089/sports/page.html",
                SportsApplication.getApplication().getSettingsManager().getShareIntent().getStringExtra(Intent.EXTRA_TEXT));
        // A framework MenuBuilder is passed to onCreatePanelMenu so that the activity builds its
        // options menu as Android would, and the share item can then be checked.
        android.view.Menu menu = new com.android.internal.view.menu.MenuBuilder(main);
        main.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        assertTrue(menu.findItem(R.id.renrovo_share).isVisible());
    }

    @Test
    public void photoListOpensTheGalleryAtTheTappedPhotoAndVideoListThePlayer() throws Exception {
        Activity main = openFromDrawer("isVideoList");
        ListView videos = view(main, VideoListFragment.class, R.id.list1);
        videos.performItemClick(null, 0, 0);
        // The first video starts an activity whose extra carries the video file's URL.
        assertEquals("http://127.0.0.1:8089/sports/video/v1.mp4", shadowOf(main).getNextStartedActivity().getStringExtra(com.renrovo.diva.bundle.whitelabel.Diva.EXTRA_VIDEODATA_URL));

        openDrawerItem(main, "isPhotoList");
        ListView photos = view(main, PhotoListFragment.class, R.id.list1);
        // Position 1 is the second photo, so the gallery counter, which counts from one, must read
        // 2 of 2.
        photos.performItemClick(null, 1, 1);
        view(main, PhotoGalleryFragment.class, R.id.renrovo_photo_number);
        // The counter is filled after the gallery view appears, so it is polled for.
        AppStart.waitFor(() -> text(main, R.id.renrovo_photo_number).equals("2 / 2"));
        assertEquals("The podium", text(main, R.id.renrovo_photo_title));
        ((ViewGroup) shown(main).getView().findViewById(R.id.renrovo_photo_infos).getParent()).getChildAt(0).performClick();
        AppStart.waitFor(() -> text(main, R.id.renrovo_photo_number).equals("1 / 2"));
        assertEquals("The last stone", text(main, R.id.renrovo_photo_title));
    }

    @Test
    public void anActivityRecreatedOverTheGalleryStartsAgainOnThePhotoList() throws Exception {
        // An ActivityController is used instead of AppStart.launch so that recreate can be called
        // on the same activity.
        ActivityController<? extends Activity> controller = AppStart.start(RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("ca.cyletra.sochi"));
        AppStart.waitForStart(controller.get());
        openDrawerItem(controller.get(), "isPhotoList");
        ListView photos = view(controller.get(), PhotoListFragment.class, R.id.list1);
        photos.performItemClick(null, 1, 1);
        view(controller.get(), PhotoGalleryFragment.class, R.id.renrovo_photo_number);
        // As when the gallery's landscape request turns a portrait screen: Android restores the fragments.
        controller.recreate();
        // After recreation the photo list is expected in the frame, not the gallery that was shown
        // before.
        view(controller.get(), PhotoListFragment.class, R.id.list1);
    }

    @Test
    public void aLongPressSavesAnItemThatTheSavedListShowsOpensAndDeletes() throws Exception {
        Activity main = openFromDrawer("isNewsList");
        ListView news = view(main, NewsListFragment.class, R.id.list1);
        // Long-pressing row 1 shows no toast, so only row 0 is saved; a null latest toast means no
        // toast at all has shown so far in the test.
        news.getOnItemLongClickListener().onItemLongClick(news, null, 1, 1);
        assertEquals(null, ShadowToast.getTextOfLatestToast());
        news.getOnItemLongClickListener().onItemLongClick(news, null, 0, 0);
        assertEquals("Saved for later", ShadowToast.getTextOfLatestToast());

        openDrawerItem(main, "isClientContent");
        ListView saved = view(main, SavedForLaterFragment.class, R.id.list1);
        // Exactly one item is saved, since the row 1 press saved nothing.
        assertEquals(1, saved.getCount());
        // Saved rows are DatabaseItem objects wrapping the feed item in OriginalItem.
        assertEquals("Canada wins curling gold", ((DatabaseItem) saved.getItemAtPosition(0)).OriginalItem.Title);
        saved.performItemClick(null, 0, 0);
        view(main, NewsFragment.class, R.id.list1);
        // The saved list is opened again because opening the item replaced it in the frame.
        openDrawerItem(main, "isClientContent");
        saved = view(main, SavedForLaterFragment.class, R.id.list1);
        saved.getOnItemLongClickListener().onItemLongClick(saved, null, 0, 0);
        assertEquals("Removed from saved items", ShadowToast.getTextOfLatestToast());
        // After removal the data source itself is empty, not only the list on screen.
        assertEquals(0, SportsApplication.getApplication().getSettingsManager().getSaveForLaterDataSource().getAll().size());
    }

    @Test
    public void aBadFeedShowsTheErrorText() throws Exception {
        Activity main = AppStart.launch();
        AppStart.waitForStart(main);
        // A bare Item pointing at bad.json is run through the item executor with the isNewsList
        // behaviour, reaching the news list without the drawer.
        Item bad = new Item();
        bad.Url = "http://127.0.0.1:8089/sports/bad.json";
        SportsApplication.getApplication().getSettingsManager().getItemExecutor().executeForBehavior(bad, "isNewsList");
        AppStart.waitFor(() -> shown(main) instanceof NewsListFragment && shown(main).getView() != null);
        ArrayList<View> error = new ArrayList<View>();
        // only shown views are found
        AppStart.waitFor(() -> {
            // Each poll appends matches to the same list, so repeated polls may add duplicates;
            // only emptiness is checked.
            shown(main).getView().findViewsWithText(error, main.getString(R.string.renrovo_broken_feed), View.FIND_VIEWS_WITH_TEXT);
            return !error.isEmpty();
        });
        // The broken feed leaves the list with no rows.
        assertEquals(0, ((ListView) shown(main).getView().findViewById(R.id.list1)).getCount());
    }

    @Test
    @Config(qualifiers = "sw600dp-w1024dp-h768dp")
    public void onATabletARefreshedPhotoGridForgetsItsOldPhotoViews() throws Exception {
        Activity main = openFromDrawer("isPhotoList");
        BindableExtendedGridView grid = view(main, PhotoListFragment.class, R.id.list1);
        BindableExtendedGridAdapter adapter = (BindableExtendedGridAdapter) grid.getAdapter();
        // The current item list is kept so that the refresh can be recognised by a change of
        // reference.
        java.util.List<?> photos = grid.getItemsSource();
        // block -> first row -> first photo
        View photo = ((ViewGroup) ((ViewGroup) adapter.getView(0, null, grid)).getChildAt(0)).getChildAt(0);
        // Before the refresh, the adapter maps the first cell's view back to the first photo.
        assertEquals(photos.get(0), adapter.findItemForView(photo));

        pullToRefresh(grid);
        // The comparison is by reference, so the wait ends when the refresh installs a new list
        // object, even if its contents are equal.
        AppStart.waitFor(() -> grid.getItemsSource() != photos);
        // the old block left the cache, so its photo view no longer leads to the old photo
        assertEquals(null, adapter.findItemForView(photo));
    }
}
