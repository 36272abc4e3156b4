package com.renrovo.diva.bundle.whitelabel;

import android.os.Looper;
import android.view.View;

import ca.cyletra.sochi.AppStart;
import contentserver.ContentServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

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
            // the overlays slide in from their locations: let them settle before the screenshot
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            AppStart.save(root, "player");
        } finally {
            server.stop();
        }
    }
}
