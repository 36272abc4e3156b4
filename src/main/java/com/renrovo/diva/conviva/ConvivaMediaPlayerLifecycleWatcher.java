/*
 * Reports media player sessions to Conviva LivePass. After injection, created() initializes
 * LivePass and subscribes to the VideoData stream, keeping only the latest item. When a player is
 * prepared, the previous session is cleaned up and a new one is built from that item, the config
 * and the custom settings. The initialized and sessionCreated flags gate session creation and
 * cleanup, so a failed init turns the watcher into a no-op and cleanup only runs for a session
 * that was actually created.
 */
package com.renrovo.diva.conviva;

import android.content.Context;

import com.conviva.ConvivaContentInfo;
import com.conviva.LivePass;
import com.renrovo.diva.common.ILogger;
import com.renrovo.diva.interactive.VideoData;
import com.renrovo.diva.ioc.IInjector;
import com.renrovo.diva.reactive.IDisposable;
import com.renrovo.diva.reactive.IObservable;
import com.renrovo.diva.reactive.Observer;
import com.renrovo.playback.interfaces.IMediaPlayer;
import com.renrovo.playback.interfaces.IMediaPlayerLifecycleWatcher;
import com.renrovo.settings.CustomSettings;
import com.renrovo.settings.ISettingsProvider;

import java.util.HashMap;
import java.util.Map;

public class ConvivaMediaPlayerLifecycleWatcher implements IMediaPlayerLifecycleWatcher, IDisposable {

    @IInjector.Inject
    private Context context;
    
    @IInjector.Inject
    private ISettingsProvider settingsProvider;
    
    @IInjector.Inject
    private IObservable<VideoData> videoDatas;
    private IDisposable videoDataSubscription;

    @IInjector.Inject
    private ModuleConvivaConfig config;

    @IInjector.Inject
    private ILogger logger;

    /**
     * Starts as VideoData.Empty, so a session created before any item arrives uses that object's
     * fields.
     */
    private VideoData currentVideoData = VideoData.Empty;
    private boolean initialized;
    /**
     * Meaningful only while sessionCreated is true; the watcher holds at most one session at a
     * time.
     */
    private int sessionId;
    private boolean sessionCreated;

    @IInjector.InjectCompleted
    protected void created() {
        // initialized becomes true only if LivePass.init and the subscription both succeed; any
        // exception leaves it false.
        try {
            LivePass.init(this.config.customerKey, this.context.getApplicationContext());
            LivePass.toggleTraces(true);

            videoDataSubscription = videoDatas.subscribe(new Observer<VideoData>() {
                @Override
                public void onNext(VideoData nextElement) {
                    currentVideoData = nextElement;
                }
            });

            initialized = true;
        } catch (Exception exc) {
            logger.fail("failed initializing conviva, exception: " + exc);
        }
    }

    @Override
    public void dispose() {
        // Must run before initialized is cleared, because destroySession returns early once it is
        // false and the session would be left open.
        destroySession();

        if (videoDataSubscription != null) {
            videoDataSubscription.dispose();
            videoDataSubscription = null;
        }

        initialized = false;
    }

    @Override
    public void onMediaPlayerDestroy(IMediaPlayer player) {
        destroySession();
    }

    @Override
    public void onMediaPlayerPrepared(IMediaPlayer player) {
        // Cleaning up first keeps a single session when a player is prepared again.
        destroySession();
        createSession(player);
    }

    private void createSession(IMediaPlayer player) {
        if (!initialized) return;

        final CustomSettings customSettings = settingsProvider.pull(CustomSettings.class);

        final Map<String, String> metadata = new HashMap<String, String>();
        // With tagging off, an empty metadata map is sent.
        if (this.config.enableMetadataTagging) {
            metadata.put("v.assetid", currentVideoData.AssetID);
            metadata.put("v.id", currentVideoData.videoid);
            metadata.put("v.title", currentVideoData.title);
            metadata.put("v.assetstate", Integer.toString(currentVideoData.assetState));
            metadata.put("v.area", currentVideoData.area);
            metadata.put("v.section", currentVideoData.section);
            metadata.put("v.kind", currentVideoData.kind);
            metadata.put("v.eventid", currentVideoData.eventID);
            metadata.put("v.tournament", currentVideoData.tournament);
            metadata.put("v.category1", currentVideoData.category1);
            metadata.put("v.category2", currentVideoData.category2);
            metadata.put("v.category3", currentVideoData.category3);
            metadata.put("v.category4", currentVideoData.category4);
            metadata.put("v.category5", currentVideoData.category5);
            metadata.put("v.category6", currentVideoData.category6);
            metadata.put("settings.cs1", customSettings.CS1);
            metadata.put("settings.cs2", customSettings.CS2);
            metadata.put("settings.cs3", customSettings.CS3);
            metadata.put("settings.cs4", customSettings.CS4);
            metadata.put("settings.cs5", customSettings.CS5);
            metadata.put("settings.cs6", customSettings.CS6);
        }

        // Example: videoid "123" and title "Final" give the asset name "[123] Final".
        final ConvivaContentInfo info = new ConvivaContentInfo("[" + currentVideoData.videoid + "] " + currentVideoData.title, metadata);
        info.defaultReportingCdnName = config.cdnName;
        info.streamUrl = currentVideoData.videosource;
        // Only assetState 2 marks the stream as live.
        info.isLive = currentVideoData.assetState == 2;
        info.playerName = config.playerName;
        info.viewerId = config.viewerId;

        try {
            // The session is tied to the player's playback component.
            sessionId = LivePass.createSession(player.getPlaybackComponent(), info);
            sessionCreated = true;
        } catch (Exception exc) {
            // A failed session is logged and recorded as not created, so destroySession skips
            // cleanup for it.
            logger.fail("failed creating conviva session, exception: " + exc);
            sessionCreated = false;
        }

    }

    private void destroySession() {
        if (!initialized) return;

        if (sessionCreated) {
            LivePass.cleanupSession(sessionId);
        }

        // Reset even when no session existed, so repeated calls do nothing extra.
        sessionCreated = false;
    }
}
