/*
 * End-to-end Robolectric tests of the whitelabel player. Each test serves stubs/content from a
 * local ContentServer on port 8089, clicks the sample launcher's Staging button and builds Diva
 * from the intent the launcher started. The tests then poll the view tree with await, which
 * advances the main looper until a condition holds or fails after 15 seconds. find walks visible
 * views depth-first by class or text prefix, and waitFor, homeScore and drawnMarkers build on it.
 * Some tests read the player's injector by reflection to drive the overlay, popover and action
 * managers directly.
 */
package com.renrovo.diva.bundle.whitelabel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renrovo.core.DivaBaseActivity;
import com.renrovo.core.OverlayInfo;
import com.renrovo.core.interfaces.IActionItemStore;
import com.renrovo.core.interfaces.IOverlayManager;
import com.renrovo.core.interfaces.IPopoverManager;
import com.renrovo.diva.bundle.whitelabel.sample.SampleLauncherActivity;
import com.renrovo.diva.ioc.IInjector;
import com.renrovo.diva.ui.BindableHorizontalListView;
import com.renrovo.diva.ui.ScrollableSeekbar;

import contentserver.ContentServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import renrovo.diva.android.bundle.whitelabel.R;

/**
 * A 640x360 dp landscape screen; legacy graphics mode lets a canvas record its draw calls as text,
 * which drawnMarkers reads.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp")
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class DivaTest {

    private ContentServer server;

    /**
     * A new server for each test, stopped in stopServer, so each test starts from the same served
     * data.
     */
    @Before
    public void startServer() throws Exception {
        server = new ContentServer(8089, new File("stubs/content")).start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Launcher, Staging, Diva playing the served video data: the push engine's timeline gives the
     * chapters and the goal marker, its score the title; a chapter's click seeks past the goal.
     */
    @Test
    public void launcherStartsThePlayerWithLiveDataAndAChapterTapSeeks() throws Exception {
        View root = startFromLauncher().getWindow().getDecorView();
        waitFor(root, "Second half");
        waitFor(root, "Pause");
        waitFor(root, "HOME");
        assertEquals("0", homeScore(root));
        // Waits until drawing the seekbar's background onto a test canvas records something
        // containing "goal".
        await(() -> drawnMarkers(root).contains("goal"));

        BindableHorizontalListView list = find(root, BindableHorizontalListView.class);
        View chapter = find(list, "Second half");
        // Calls the list's item-click handler directly with the chapter view and its child index,
        // as a tap on that chapter would.
        list.onItemClick(list, chapter, list.indexOfChild(chapter), 0);
        // The home score goes from 0 to 1 once playback is past the goal.
        await(() -> homeScore(root).equals("1"));
    }

    /** Two quick taps on the video hide the title and show it again; it stays once both are done. */
    @Test
    public void aSecondTapBeforeTheTitleHasGoneBringsItBack() throws Exception {
        Activity player = startFromLauncher();
        View root = player.getWindow().getDecorView();
        waitFor(root, "HOME");
        // The first child of the content frame is the player's screen layout, which receives the
        // taps.
        ViewGroup screen = (ViewGroup) ((ViewGroup) player.findViewById(android.R.id.content)).getChildAt(0);
        tap(screen);
        // Only 100 ms pass, so the second tap arrives before the first tap's hide has finished.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        tap(screen);
        // Lets 1.5 seconds of wall time pass while advancing the looper 10 ms every 50 ms, so
        // pending hide or show work can finish before the title is checked.
        for (long end = System.currentTimeMillis() + 1500; System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        // find skips views that are not VISIBLE, so a non-null result means the title is shown.
        assertTrue(find(root, "HOME") != null);
    }

    /**
     * Sends a down event and, 50 ms later in event time, an up event at the view's centre in
     * screen coordinates, which the view handles as one tap.
     */
    private static void tap(View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** With the launcher's id field emptied, Staging plays the video data the settings name. */
    @Test
    public void launcherWithoutAnIdPlaysTheConfiguredVideo() throws Exception {
        Activity launcher = Robolectric.buildActivity(SampleLauncherActivity.class).setup().get();
        ((TextView) launcher.findViewById(R.id.sample_video_id)).setText("");
        launcher.findViewById(R.id.sample_button_staging).performClick();
        // Starts Diva with the intent the Staging click fired, as startFromLauncher does.
        View root = Robolectric.buildActivity(Diva.class, shadowOf(launcher).getNextStartedActivity()).setup().get().getWindow().getDecorView();
        waitFor(root, "Second half");
        waitFor(root, "Pause");
    }

    /** The "timeline.main" action shows the timeline overlay again after it was hidden. */
    @Test
    public void theTimelineActionShowsTheHiddenTimelineOverlay() throws Exception {
        IInjector injector = injector(startFromLauncher());
        IOverlayManager overlays = injector.getInstance(IOverlayManager.class);
        // shown reports the visible flag of the first listed overlay with that name.
        await(() -> shown(overlays, "timeline.overlay.main"));
        // The hide takes effect only when the transaction from begin is committed.
        overlays.begin().hide("timeline.overlay.main").commit();
        await(() -> !shown(overlays, "timeline.overlay.main"));

        // Executing the action must bring back the hidden overlay, which the next await checks.
        injector.getInstance(IActionItemStore.class).execute("timeline.main");
        await(() -> shown(overlays, "timeline.overlay.main"));
    }

    /** Destroying a popover through the popover manager tells its listeners once the root has done it. */
    @Test
    public void destroyingAPopoverTellsThePopoverListeners() throws Exception {
        IInjector injector = injector(startFromLauncher());
        IPopoverManager popovers = injector.getInstance(IPopoverManager.class);
        IOverlayManager root = injector.getInstance(IOverlayManager.class);
        // Waits until the popover manager lists the legend overlay, so destroy has something to
        // act on.
        await(() -> popovers.list().stream().anyMatch(o -> o.name.equals("timeline.overlay.legenda")));
        // A concurrent list lets the listener add entries while the test reads them, without extra
        // locking.
        List<String> destroyed = new CopyOnWriteArrayList<>();
        popovers.addListener(new IOverlayManager.IOverlayManagerListener() {
            @Override public void onOverlayCreated(String id) { }
            @Override public void onOverlayShown(String id) { }
            @Override public void onOverlayHidden(String id) { }
            @Override public void onOverlayDestroyed(String id) { destroyed.add(id); }
        });

        popovers.destroy("timeline.overlay.legenda");
        // The wait is on the root manager's list, not the popover manager's, so the assertion
        // below runs after the root has removed the overlay. It then expects exactly one destroyed
        // call for that id.
        await(() -> root.list().stream().noneMatch(o -> o.name.equals("timeline.overlay.legenda")));
        assertEquals("[timeline.overlay.legenda]", destroyed.toString());
    }

    /** The player's injector, where its modules and managers are bound. */
    private static IInjector injector(Activity player) throws Exception {
        // The injector is a non-public field declared on DivaBaseActivity, so it is read by
        // reflection. Renaming that field breaks these tests.
        Field field = DivaBaseActivity.class.getDeclaredField("injector");
        field.setAccessible(true);
        return (IInjector) field.get(player);
    }

    private static boolean shown(IOverlayManager overlays, String name) {
        for (OverlayInfo overlay : overlays.list()) {
            if (overlay.name.equals(name)) return overlay.visible;
        }
        // An overlay the manager does not list counts as not shown.
        return false;
    }

    /** What a person does: the launcher's Staging button, with the id and kinds it shows. */
    static Activity startFromLauncher() {
        Activity launcher = Robolectric.buildActivity(SampleLauncherActivity.class).setup().get();
        launcher.findViewById(R.id.sample_button_staging).performClick();
        // setup brings the player through its lifecycle to a resumed, visible activity before the
        // tests poll it.
        return Robolectric.buildActivity(Diva.class, shadowOf(launcher).getNextStartedActivity()).setup().get();
    }

    private static String drawnMarkers(View root) {
        Drawable markers = find(root, ScrollableSeekbar.class).getBackground();
        // The drawable's bounds match the 400x40 bitmap, so the markers are laid out against a
        // fixed width before they are drawn.
        Canvas canvas = new Canvas(Bitmap.createBitmap(400, 40, Bitmap.Config.ARGB_8888));
        markers.setBounds(0, 0, 400, 40);
        markers.draw(canvas);
        return shadowOf(canvas).getDescription();
    }

    private static String homeScore(View root) {
        // The score is the second child of the HOME label's parent, so this depends on that layout
        // order.
        return ((TextView) ((ViewGroup) find(root, "HOME").getParent()).getChildAt(1)).getText().toString();
    }

    static void waitFor(View root, String text) throws InterruptedException {
        await(() -> find(root, text) != null);
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Polls every 50 ms for up to 15 seconds of wall time and advances the main looper 10 ms
        // per round, so posted work and animations make progress. The assertion fails the test
        // once the deadline passes while the condition is still false.
        for (long end = System.currentTimeMillis() + 15000; !condition.getAsBoolean(); Thread.sleep(50)) {
            assertTrue(System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T find(View view, Object textOrClass) {
        // A view that is invisible or gone is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) return null;
        // A Class matches by instance type. A String matches a TextView whose text starts with it,
        // so "HOME" also matches longer labels.
        if (textOrClass instanceof Class ? ((Class<?>) textOrClass).isInstance(view)
                : view instanceof TextView && ((TextView) view).getText().toString().startsWith((String) textOrClass)) {
            return (T) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Depth-first: the first match in child order wins.
                T found = find(((ViewGroup) view).getChildAt(i), textOrClass);
                if (found != null) return found;
            }
        }
        return null;
    }
}
