package com.renrovo.diva;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renrovo.diva.bundle.whitelabel.Diva;
import com.renrovo.diva.bundle.whitelabel.sample.SampleLauncherActivity;

import contentserver.ContentServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;

import renrovo.diva.android.bundle.whitelabel.R;

/**
 * The player's start: the sample launcher, Staging, then Diva on the served video data. Leaves
 * target/start/player.png and player.txt (the visible texts).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w640dp-h360dp-xhdpi")
public class PlayerStart {

    @Test
    public void start() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        ContentServer server = new ContentServer(8089, new File("stubs/content")).start();
        try {
            Activity launcher = Robolectric.buildActivity(SampleLauncherActivity.class).setup().get();
            launcher.findViewById(R.id.sample_button_staging).performClick();
            Intent intent = shadowOf(launcher).getNextStartedActivity();
            Activity diva = Robolectric.buildActivity(Diva.class, intent).setup().get();
            View root = diva.getWindow().getDecorView();
            StringBuilder texts = new StringBuilder();
            for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; Thread.sleep(100)) {
                shadowOf(Looper.getMainLooper()).idle();
                texts.setLength(0);
                collect(root, texts);
                if (texts.indexOf("HOME") >= 0) break;
            }
            File dir = new File("target/start");
            dir.mkdirs();
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(new File(dir, "player.png"))) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            try (PrintWriter out = new PrintWriter(new File(dir, "player.txt"), "UTF-8")) {
                out.print(texts);
            }
            System.out.println(texts);
        } finally {
            server.stop();
        }
    }

    private static void collect(View view, StringBuilder texts) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
