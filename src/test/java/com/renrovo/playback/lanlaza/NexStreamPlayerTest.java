/*
 * Drives media players made by the factory that the injector resolves once the Lanlaza module is
 * bound, using Robolectric's main looper. The first test plays a local two-segment playlist,
 * seeks, pauses, then opens a second player on a file that does not exist. The second test
 * attaches a player to a view and releases it unprepared. Listener callbacks go into the shared
 * events list, which open() clears for each new player.
 */
package com.renrovo.playback.lanlaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.Uri;
import android.widget.FrameLayout;

import com.renrovo.core.interfaces.IModule;
import com.renrovo.diva.ioc.Injector;
import com.renrovo.playback.interfaces.IMediaPlayer;
import com.renrovo.playback.interfaces.IMediaPlayerFactory;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class NexStreamPlayerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Uses a concurrent list because the engine prepares on a thread of its own.
     */
    private final List<String> events = new CopyOnWriteArrayList<String>();

    @Test
    public void playsSeeksAndPausesThenReportsAnUnreadableSource() throws Exception {
        File playlist = folder.newFile("clip.m3u8");
        // The playlist holds two 10-second segments, 20 s in all, so the 15000 ms seek lands
        // inside the second segment.
        Files.write(playlist.toPath(), "#EXTM3U\n#EXTINF:10.0,\na.ts\n#EXTINF:10.0,\nb.ts\n#EXT-X-ENDLIST\n".getBytes(StandardCharsets.UTF_8));
        Injector injector = new Injector();
        injector.bind(ModuleLanlazaConfig.class).to(ModuleLanlazaConfig.class).asSingleton();
        injector.bind(IModule.class).to(ModuleLanlaza.class).asSingleton();
        IMediaPlayerFactory factory = injector.getInstance(IMediaPlayerFactory.class);

        IMediaPlayer player = open(factory, Uri.fromFile(playlist));
        player.start();
        // Idling the looper for 3 s lets posted playback work run before isPlaying is checked.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertTrue(player.isPlaying());

        player.seekTo(15000);
        player.pause();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertTrue(events.contains("seek complete"));
        assertFalse(player.isPlaying());
        // The reported position is the seek target, even after the pause.
        assertEquals(15000, player.getCurrentPosition());

        // a new player takes the engine over from the first one, then fails to read its source
        open(factory, Uri.fromFile(new File(folder.getRoot(), "missing.m3u8")));
        // open() cleared events for the new player, so this error comes from the missing file. The
        // first player, no longer holding the engine, reports a duration of 0.
        assertTrue(events.contains("error -1004"));
        assertEquals(0, player.getDuration());
    }

    @Test
    public void releaseBeforePreparingTakesTheRendererOffTheView() throws Exception {
        Injector injector = new Injector();
        injector.bind(ModuleLanlazaConfig.class).to(ModuleLanlazaConfig.class).asSingleton();
        injector.bind(IModule.class).to(ModuleLanlaza.class).asSingleton();
        IMediaPlayerFactory factory = injector.getInstance(IMediaPlayerFactory.class);
        Context context = RuntimeEnvironment.getApplication();
        IMediaPlayer player = factory.create(context, Uri.parse("http://127.0.0.1/clip.m3u8"));
        FrameLayout parent = new FrameLayout(context);
        player.setDisplay(parent);
        ShadowLooper.idleMainLooper();
        // setDisplay adds one renderer view to the parent once the looper runs.
        assertEquals(1, parent.getChildCount());

        player.release();
        ShadowLooper.idleMainLooper();
        // release takes that view off again, even though the player was never prepared.
        assertEquals(0, parent.getChildCount());
    }

    /**
     * Creates the player, logs its listeners into events, gives it a fresh view and source, then
     * prepares it. It polls for the first event for at most 500 rounds, about 2.5 s of real sleep
     * and 5 s of looper time. It returns the player either way.
     */
    private IMediaPlayer open(IMediaPlayerFactory factory, Uri uri) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        IMediaPlayer player = factory.create(context, uri);
        events.clear();
        player.setOnPreparedListener(mp -> events.add("prepared"));
        player.setOnSeekCompleteListener(mp -> events.add("seek complete"));
        player.setOnErrorListener((mp, what, extra) -> events.add("error " + what));
        player.setDisplay(new FrameLayout(context));
        player.setDataSource(context, uri);
        player.prepareAsync();
        // the engine reads the source on a thread of its own
        for (int i = 0; i < 500 && events.isEmpty(); i++) {
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            Thread.sleep(5);
        }
        return player;
    }
}
