package ca.cyletra.sochi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import contentserver.ContentServer;
import renrovo.sports.whitelabel.SportsApplication;

/**
 * Runs the app from its launcher against the local content server and leaves what the screen
 * shows in target/start: app.png and app.txt (home: screenshot and visible texts), drawer.png and drawer.txt
 * (the drawer open).
 * Run: mvn -B -ntp test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    /** Launches the app as a user does: the launcher's activity (the splash), then the one it hands over to. */
    public static Activity launch() throws Exception {
        return launch(RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("ca.cyletra.sochi"));
    }

    /** Starts the activity that Android resolves the intent to, then the one it hands over to. */
    public static Activity launch(Intent intent) throws Exception {
        return start(intent).get();
    }

    /** As launch, keeping the controller of the activity handed over to, to drive its lifecycle. */
    public static ActivityController<? extends Activity> start(Intent intent) throws Exception {
        String first = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo.name;
        Activity splash = Robolectric.buildActivity(Class.forName(first).asSubclass(Activity.class), intent).setup().get();
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent next = shadowOf(splash).getNextStartedActivity();
        return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup();
    }

    /** Runs the main looper (and lets the HTTP threads work) until the condition holds, for at most 20 s. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    /** Waits until the drawer lists the config feed and home shows the home feed. */
    public static void waitForStart(Activity main) throws InterruptedException {
        waitFor(() -> count(main, R.id.left_drawer_menu) > 0 && count(main, R.id.listview_home) > 0);
    }

    static int count(Activity activity, int listId) {
        ListView list = (ListView) activity.findViewById(listId);
        return list == null || list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    @Test
    public void start() throws Exception {
        ContentServer server = new ContentServer(8089, new File("stubs/content")).start();
        try {
            Activity main = launch();
            waitForStart(main);
            View root = main.getWindow().getDecorView();
            save(root, "app");
            SportsApplication.getApplication().getSettingsManager().getNavigationDrawerHandler().openDrawer();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            save(root, "drawer");
        } finally {
            server.stop();
        }
    }

    /** Writes what the screen shows to target/start/NAME.png and its visible texts to NAME.txt. */
    public static void save(View root, String name) throws Exception {
        File dir = new File("target/start");
        dir.mkdirs();
        root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
        root.layout(0, 0, root.getWidth(), root.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"));
             PrintWriter text = new PrintWriter(new File(dir, name + ".txt"), "UTF-8")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            texts(root, text);
        }
    }

    static void texts(View view, PrintWriter out) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
