package com.renrovo.diva.bundle.whitelabel;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import contentserver.ContentServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;

/**
 * The player's start command: the sample launcher's Staging button, then Diva playing the served
 * video data. Leaves target/start/player.png and player.txt (the visible texts).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w640dp-h360dp-xhdpi")
public class PlayerStart {

    @Test
    public void start() throws Exception {
        ContentServer server = new ContentServer(8089, new File("stubs/content")).start();
        try {
            View root = DivaTest.startFromLauncher().getWindow().getDecorView();
            DivaTest.waitFor(root, "HOME");
            File dir = new File("target/start");
            dir.mkdirs();
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(new File(dir, "player.png"))) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            try (PrintWriter out = new PrintWriter(new File(dir, "player.txt"), "UTF-8")) {
                collect(root, out);
            }
        } finally {
            server.stop();
        }
    }

    private static void collect(View view, PrintWriter texts) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.println(((TextView) view).getText());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }
}
