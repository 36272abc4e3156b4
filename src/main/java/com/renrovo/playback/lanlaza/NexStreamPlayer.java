/*
 * Adapts the NexPlayer engine to the IMediaPlayer interface. Callers set a data source and a
 * ViewGroup; prepareAsync then builds the engine, its ALFactory and a NexVideoRenderer and opens
 * the source. Start, pause, seek and volume calls are queued through UiThreadScheduler and act on
 * whichever engine is current when they run. Engine callbacks arrive on one IListener, which
 * records state, tracks and video size under propertiesLock and forwards events to the caller's
 * listeners. A static slot keeps one live instance: preparing a new one releases the previous, and
 * a shared releasing flag delays setup until the old engine's teardown in onRelease finishes or
 * three seconds pass.
 */
package com.renrovo.playback.lanlaza;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.renrovo.diva.interactive.UiThreadScheduler;
import com.renrovo.playback.TrackInfo;
import com.renrovo.playback.interfaces.IMediaPlayer;
import com.renrovo.playback.interfaces.IMediaPlayerLifecycleWatcher;
import com.lanlaza.nexplayerengine.NexALFactory;
import com.lanlaza.nexplayerengine.NexClosedCaption;
import com.lanlaza.nexplayerengine.NexContentInformation;
import com.lanlaza.nexplayerengine.NexID3TagInformation;
import com.lanlaza.nexplayerengine.NexPictureTimingInfo;
import com.lanlaza.nexplayerengine.NexPlayer;
import com.lanlaza.nexplayerengine.NexStreamInformation;
import com.lanlaza.nexplayerengine.NexVideoRenderer;

import java.io.FileDescriptor;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Instance fields are written from caller threads, scheduled tasks and engine callbacks alike, so
 * each read or write of them goes through propertiesLock. Released is never set back to false, so
 * an instance can run one lifecycle only.
 */
public class NexStreamPlayer implements IMediaPlayer {
    /**
     * Chooses the position onUpdateMetrics reports while a start is pending. Head forces 0, Tail
     * forces the duration, At forces startModeAtPosition, and Normal leaves the triggering
     * position as it is.
     */
    private enum StartMode {
        Normal,
        Head,
        Tail,
        At,
    }

    /**
     * The instance that most recently ran its prepare task. Another instance's prepare releases
     * it, and it is cleared only by its own onRelease.
     */
    private static NexStreamPlayer nexPlayerInstance           = null;
    /**
     * Set while an engine is being torn down, so that a new prepare waits instead of creating a
     * second engine alongside it.
     */
    private static boolean         nexPlayerReleasing          = false;
    /**
     * Time, from System.currentTimeMillis, at which the releasing flag was last set;
     * isNexPlayerReleasing measures its timeout from here.
     */
    private static long            nexPlayerReleaseStartTimeout= 0;

    /**
     * Delay in milliseconds before the prepare task first runs, and between its retries while a
     * release is pending.
     */
    private static final long releaseMillisec = 50;
    /**
     * Upper bound in milliseconds on how long a pending release can hold back a new prepare.
     */
    private static final long releaseMaxMillisec = 3000;

    /**
     * Guards the three static fields above, which all instances share.
     */
    private static Object          nexPlayerLock               = new Object();

    /**
     * Reports the shared releasing flag, and clears it once it has been set for releaseMaxMillisec
     * or longer. For example, a flag set at 1000 ms reads true at 3999 ms and false from 4000 ms
     * on, so a teardown whose callback never arrives cannot block new players forever.
     */
    private static boolean isNexPlayerReleasing() {
        synchronized (nexPlayerLock) {
            if (NexStreamPlayer.nexPlayerReleasing && System.currentTimeMillis() - NexStreamPlayer.nexPlayerReleaseStartTimeout >= releaseMaxMillisec) {
                NexStreamPlayer.nexPlayerReleasing = false;
            }

            return NexStreamPlayer.nexPlayerReleasing;
        }
    }

    /**
     * Setting the flag also stamps the start time for the timeout; clearing it leaves the old
     * stamp, which is harmless because the timeout is only checked while the flag is set.
     */
    private static void setNexPlayerReleasing(boolean releasing) {
        synchronized (nexPlayerLock) {
            NexStreamPlayer.nexPlayerReleasing = releasing;
            if (releasing) {
                NexStreamPlayer.nexPlayerReleaseStartTimeout = System.currentTimeMillis();
            }
        }
    }

    /**
     * Clears the static slot only when it still holds the given instance. This way an older
     * instance finishing its teardown late does not clear a newer player that has already taken
     * the slot.
     */
    private static void clearInstanceIfEquals(NexStreamPlayer exPlayerInstance) {
        synchronized (nexPlayerLock) {
            if (NexStreamPlayer.nexPlayerInstance == exPlayerInstance) {
                NexStreamPlayer.nexPlayerInstance = null;
            }
        }
    }

    /**
     * Swaps the static slot atomically and returns the previous occupant, which may be null or
     * this same instance on a retry.
     */
    private static NexStreamPlayer replaceInstance(NexStreamPlayer newPlayerInstance) {
        synchronized (nexPlayerLock) {
            NexStreamPlayer prev = NexStreamPlayer.nexPlayerInstance;
            NexStreamPlayer.nexPlayerInstance = newPlayerInstance;
            return prev;
        }
    }


    /**
     * Notified with onMediaPlayerPrepared after the source opens and with onMediaPlayerDestroy at
     * the start of a real release.
     */
    private List<IMediaPlayerLifecycleWatcher> watchers;
    private IMediaPlayer.OnBufferingUpdateListener extBufferingUpdateListener;
    private IMediaPlayer.OnCompletionListener      extCompletionListener;
    private IMediaPlayer.OnInfoListener            extInfoListener;
    private IMediaPlayer.OnErrorListener           extErrorListener;
    private IMediaPlayer.OnPreparedListener        extPreparedListener;
    private IMediaPlayer.OnSeekCompleteListener    extSeekCompleteListener;
    private IMediaPlayer.OnVideoSizeChangedListener extVideoSizeChangedListener;

    private Context context;
    private NexPlayer.IListener listener;
    private NexVideoRenderer renderView;
    /**
     * True from the end of engine setup in prepareAsync until release; setScreenSize does nothing
     * while it is false.
     */
    private boolean renderViewReady;
    private NexPlayer nexPlayer;
    private NexALFactory nexFactory;
    /**
     * Last end of the seekable range, reused as the duration for live content between refreshes in
     * onUpdateMetrics.
     */
    private long startDuration;
    private StartMode startMode = StartMode.Normal;
    private long startModeAtPosition = 0;
    private long position;
    private long duration;
    private long oldpos;
    private int videoWidth;
    private int videoHeight;
    private int bitrate;
    private int nexPlayerState;
    private int currentAudioTrackId;
    /**
     * Time of the last seekable-range query in onUpdateMetrics, used to rate-limit it to once per
     * positionCheckTimeout.
     */
    private long lastPositionCheck;
    private List<TrackInfo> trackInfos;
    private int displayWidth;
    private int displayHeight;
    /**
     * True from a start call until the engine completes command 5 or 6; while true,
     * onUpdateMetrics overrides the position according to startMode.
     */
    private boolean starting;
    /**
     * Set once by release and never cleared; every queued command checks it and returns early.
     */
    private boolean released;
    /**
     * Makes setDisplay take effect only once per instance.
     */
    private boolean renderViewSet;
    private String dataSource;
    /**
     * Guards the instance fields. Listener callbacks are copied out under it and invoked after the
     * block exits.
     */
    private Object propertiesLock = new Object();

    /**
     * Passed to both NexALFactory.init and NexPlayer.init during prepare.
     */
    private int nexLogLevel;

    /**
     * Minimum milliseconds between seekable-range queries when the content reports no duration.
     */
    public long positionCheckTimeout = 10000;
    public long positionCheckTolerance = 10000;

    /**
     * Resources handed from release to onRelease. They are set only after the live fields are
     * cleared, and onRelease takes and nulls them under the lock so that each resource is torn
     * down at most once.
     */
    private NexVideoRenderer rendererToBeReleased;
    private NexPlayer playerToBeReleased;
    private NexALFactory factoryToBeReleased;

    private List<NexPlayerProperty> properties;

    /**
     * Set true by the start variants and false by pause and stop.
     */
    private boolean shouldBePlaying;

    /**
     * Only captures the context, the display size and the extra engine properties. No engine
     * exists until prepareAsync's task runs, and with no props the property list is empty.
     */
    public NexStreamPlayer(Context context, NexPlayerProperty... props) {
        super();

        // One listener object serves every engine this instance creates; prepareAsync attaches it
        // with setListener.
        listener = new NexPlayer.IListener() {
            @Override
            public void onAsyncCmdComplete(NexPlayer mp, int command, int result, int param1, int param2) {
                // A non-zero result is reported as an error; only a failed stop still goes on to
                // finish the release. In particular, the prepared and seek-complete callbacks are
                // not raised for a failed command.
                if (result != 0) {
                    onError(mp, NexPlayer.NexErrorCode.fromIntegerValue(result));
                    if (command != 8) return;
                }

                // Command 1 or 2 refreshes metrics and raises onPrepared, 5 or 6 ends the pending
                // start, 8 finishes the release, and 11 raises onSeekComplete. Other command codes
                // are ignored.
                switch (command) {
                    case 1:
                    case 2:
                        onUpdateMetrics(-1);
                        callPrepared();
                        break;
                    case 5:
                    case 6:
                        // Once starting is false, onUpdateMetrics stops forcing the StartMode
                        // position and reports the engine's own time.
                        synchronized (propertiesLock) {
                            starting = false;
                        }
                        onUpdateMetrics(-1);
                        break;
                    case 8:
                        // onRelease runs as a scheduled task rather than inside the engine
                        // callback that reported completion.
                        UiThreadScheduler.instance.schedule(new Runnable() {
                            @Override
                            public void run() {
                                onRelease();
                            }
                        });
                        break;
                    case 11:
                        callSeekComplete();
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onAudioRenderCreate(NexPlayer mp, int samplingRate, int channelNum) {

            }

            @Override
            public void onAudioRenderDelete(NexPlayer mp) {

            }

            @Override
            public void onAudioRenderPrepared(NexPlayer mp) {

            }

            @Override
            public void onBuffering(NexPlayer mp, int progressInPercent) {
                // Progress is forwarded unchanged; the begin and end callbacks below report 0 and
                // 100, so a listener sees a full 0 to 100 cycle for each buffering episode.
                callBuffering(progressInPercent);
            }

            @Override
            public void onBufferingBegin(NexPlayer mp) {
                callBuffering(0);
            }

            @Override
            public void onBufferingEnd(NexPlayer mp) {
                callBuffering(100);
            }

            @Override
            public void onDataInactivityTimeOut(NexPlayer mp) {

            }

            @Override
            public void onDownloaderAsyncCmdComplete(NexPlayer mp, int msg, int param1, int param2) {

            }

            @Override
            public void onDownloaderError(NexPlayer mp, int msg, int param1) {

            }

            @Override
            public void onDownloaderEventBegin(NexPlayer mp, int param1, int param2) {

            }

            @Override
            public void onDownloaderEventComplete(NexPlayer mp, int param1) {

            }

            @Override
            public void onDownloaderEventProgress(NexPlayer mp, int param1, int param2, long param3, long param4) {

            }

            @Override
            public void onDownloaderEventState(NexPlayer mp, int param1, int param2) {

            }

            @Override
            public void onEndOfContent(NexPlayer mp) {
                // Forwarded as onCompletion. No state here is reset, so the last position and
                // duration stay readable.
                callCompletion();
            }

            @Override
            public void onError(NexPlayer mp, NexPlayer.NexErrorCode errorCode) {
                Log.e("NexStreamPlayer", "Error callback, category: " + errorCode.getCategory() + " desc: " + errorCode.getDesc());

                // values of android.media.MediaPlayer error codes
                int what = 1;
                // Maps the engine's error category onto a MediaPlayer-style code. For example, a
                // NETWORK error reaches the listener as callError(-1004, 0), and any category not
                // listed keeps what = 1. The extra value is always 0.
                switch (errorCode.getCategory()) {
                    case NOT_SUPPORT:
                        what = -1010;
                        break;
                    case CONTENT_ERROR:
                        what = -1007;
                        break;
                    case PROTOCOL:
                        what = -1004;
                        break;
                    case NETWORK:
                        what = -1004;
                        break;
                    case DOWNLOADER:
                        what = -1004;
                        break;
                    default:
                        break;
                }
                callError(what, 0);
            }

            @Override
            public String onModifyHttpRequest(NexPlayer mp, int param1, Object param2) {
                return "";
            }

            @Override
            public void onPauseSupervisionTimeOut(NexPlayer mp) {

            }

            @Override
            public void onPictureTimingInfo(NexPlayer mp, NexPictureTimingInfo[] pictureTimingInfo) {

            }

            @Override
            public void onProgramTime(NexPlayer mp, String strTag, int offset) {

            }

            @Override
            public void onRTSPCommandTimeOut(NexPlayer mp) {

            }

            @Override
            public void onRecording(NexPlayer mp, int recDuration, int recSize) {

            }

            @Override
            public void onRecordingEnd(NexPlayer mp, int success) {

            }

            @Override
            public void onRecordingErr(NexPlayer mp, int err) {

            }

            @Override
            public void onSignalStatusChanged(NexPlayer mp, int pre, int now) {

            }

            @Override
            public void onStartAudioTask(NexPlayer mp) {

            }

            @Override
            public void onStartVideoTask(NexPlayer mp) {

            }

            @Override
            public void onStateChanged(NexPlayer mp, int pre, int now) {
                // Only the newest state is kept, and isPlaying reads it.
                synchronized (propertiesLock) {
                    nexPlayerState = now;
                }

                if (now == 3)
                    Log.e("DBG", "commands: NEX state play");
                else if (now == 4)
                    Log.e("DBG", "commands: NEX state pause");
                else if (now == 2)
                    Log.e("DBG", "commands: NEX state stop");
                else
                    Log.e("DBG", "commands: NEX state ?? " + now);

                if (shouldBePlaying && now != 3) {
                }
            }

            @Override
            public void onStatusReport(NexPlayer mp, int msg, int param1) {
                // Rebuilds the whole track list on every status report, whatever the message.
                // Stream types 0, 1 and 2 become audio, video and text tracks, and other types are
                // skipped.
                NexContentInformation info = mp.getContentInfo();
                List<TrackInfo> infos = new ArrayList<TrackInfo>();
                for (int i = 0; i < info.mStreamNum; i++) {
                    NexStreamInformation stream = info.mArrStreamInformation[i];
                    switch (stream.mType) {
                        case 0:
                            infos.add(new TrackInfo(stream.mID, TrackInfo.TrackType.Audio));
                            break;
                        case 1:
                            infos.add(new TrackInfo(stream.mID, TrackInfo.TrackType.Video));
                            break;
                        case 2:
                            infos.add(new TrackInfo(stream.mID, TrackInfo.TrackType.Text));
                            break;
                        default:
                            break;
                    }
                }

                // The new list replaces the old one in a single step under the lock, so
                // getTrackInfos never sees a half-built list.
                synchronized (propertiesLock) {
                    currentAudioTrackId = info.mCurrAudioStreamID;
                    trackInfos = infos;
                }
            }

            @Override
            public void onTextRenderInit(NexPlayer mp, int numTracks) {

            }

            @Override
            public void onTextRenderRender(NexPlayer mp, int trackIndex, NexClosedCaption textInfo) {

            }

            @Override
            public void onTime(NexPlayer mp, int millisec) {
                // The engine's time in milliseconds becomes the trigger position for a metrics
                // refresh.
                onUpdateMetrics(millisec);
            }

            @Override
            public void onTimedMetaRenderRender(NexPlayer mp, NexID3TagInformation metadata) {

            }

            @Override
            public void onTimeshift(NexPlayer mp, int currentTime, int totalTime) {

            }

            @Override
            public void onTimeshiftErr(NexPlayer mp, int err) {

            }

            @Override
            public void onVideoRenderCapture(NexPlayer mp, int width, int height, int pixelbyte, Object bitmap) {

            }

            @Override
            public void onVideoRenderCreate(NexPlayer mp, int width, int height, Object rgbBuffer) {
                // The size is stored before listeners are told, so a listener that calls
                // getVideoWidth or getVideoHeight already sees the new values.
                synchronized (propertiesLock) {
                    videoWidth = width;
                    videoHeight = height;
                }
                callSizeChanged(width, height);
            }

            @Override
            public void onVideoRenderDelete(NexPlayer mp) {

            }

            @Override
            public void onVideoRenderPrepared(NexPlayer mp) {
                // Reported through onInfo as (3, 0) when the engine says the video renderer is
                // prepared.
                callInfo(3, 0);
            }

            @Override
            public void onVideoRenderRender(NexPlayer mp) {

            }
        };

        // The display size is read once here and is not refreshed on rotation.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        displayWidth  = outMetrics.widthPixels;
        displayHeight = outMetrics.heightPixels;


        // The same level is used for both the factory and the player init in prepareAsync.
        nexLogLevel = -1;

        this.context = context;
        trackInfos = new ArrayList<TrackInfo>();
        watchers = new ArrayList<IMediaPlayerLifecycleWatcher>();
        // Arrays.asList keeps the caller's array order, which sets the order the properties are
        // applied in during prepare.
        properties = Arrays.asList(props);
    }

    /**
     * Each call helper below follows the same pattern. It copies the listener under the lock, then
     * calls it outside the lock, so listener code runs without holding propertiesLock and a null
     * listener is skipped.
     */
    private void callBuffering(int buffering) {
        IMediaPlayer.OnBufferingUpdateListener callback;
        synchronized (propertiesLock) {
            callback = extBufferingUpdateListener;
        }
        if (callback != null) {
            callback.onBufferingUpdate(this, buffering);
        }
    }

    private void callCompletion() {
        IMediaPlayer.OnCompletionListener callback;
        synchronized (propertiesLock) {
            callback = extCompletionListener;
        }
        if (callback != null) {
            callback.onCompletion(this);
        }
    }

    private void callError(int what, int extra) {
        IMediaPlayer.OnErrorListener callback;
        synchronized (propertiesLock) {
            callback = extErrorListener;
        }
        if (callback != null) {
            callback.onError(this, what, extra);
        }
    }

    private void callInfo(int what, int extra) {
        IMediaPlayer.OnInfoListener callback;
        synchronized (propertiesLock) {
            callback = extInfoListener;
        }
        if (callback != null)
            callback.onInfo(this, what, extra);
    }

    private void callPrepared() {
        IMediaPlayer.OnPreparedListener callback;
        synchronized (propertiesLock) {
            callback = extPreparedListener;
        }
        if (callback != null) {
            callback.onPrepared(this);
        }
    }

    private void callSeekComplete() {
        IMediaPlayer.OnSeekCompleteListener callback;
        synchronized (propertiesLock) {
            callback = extSeekCompleteListener;
        }
        if (callback != null) {
            callback.onSeekComplete(this);
        }
    }

    private void callSizeChanged(int w, int h) {
        IMediaPlayer.OnVideoSizeChangedListener callback;
        synchronized (propertiesLock) {
            callback = extVideoSizeChangedListener;
        }
        if (callback != null)
            callback.onVideoSizeChanged(this, w, h);
    }

    /**
     * Linear search over the engine's property enum. It returns null for a code no constant
     * carries, and prepareAsync then skips that property.
     */
    private NexPlayer.NexProperty nexPropertyFromCode(int code) {
        for (NexPlayer.NexProperty pr : NexPlayer.NexProperty.values()) {
            if (pr.getPropertyCode() == code)
                return pr;
        }

        return null;
    }

    @Override
    public void addLifecycleWatcher(IMediaPlayerLifecycleWatcher watcher) {
        // The list is not guarded by a lock, and duplicates are kept, so a watcher added twice is
        // notified twice.
        this.watchers.add(watcher);
    }

    @Override
    public int getBitrate() {
        synchronized (propertiesLock) {
            return bitrate;
        }
    }

    @Override
    public int getCurrentAudioTrackId() {
        synchronized (propertiesLock) {
            return currentAudioTrackId;
        }
    }

    @Override
    public long getCurrentPosition() {
        synchronized (propertiesLock) {
            return this.position;
        }
    }

    @Override
    public long getDuration() {
        synchronized (propertiesLock) {
            return this.duration;
        }
    }

    @Override
    public Object getPlaybackComponent() {
        synchronized (propertiesLock) {
            return this.nexPlayer;
        }
    }

    @Override
    public List<TrackInfo> getTrackInfos() {
        synchronized (propertiesLock) {
            // Returns a copy, so callers can modify it freely and it does not change when a later
            // status report replaces the list.
            return new ArrayList<TrackInfo>(trackInfos);
        }
    }

    @Override
    public int getVideoHeight() {
        synchronized (propertiesLock) {
            return videoHeight;
        }
    }

    @Override
    public int getVideoWidth() {
        synchronized (propertiesLock) {
            return videoWidth;
        }
    }

    @Override
    public boolean isPlaying() {
        synchronized (propertiesLock) {
            // True only while the last reported engine state is 3, which the state log labels
            // play. Before any callback the state is 0, so this reads false.
            if (this.nexPlayerState == 3)
                return true;
            return false;
        }
    }

    @Override
    public void pause() {
        Log.e("DBG" , "commands: NEX pauts");
        // The pause happens only when the queued task runs. shouldBePlaying is cleared even if
        // there is no engine yet.
        UiThreadScheduler.instance.schedule(new Runnable() {
            @Override
            public void run() {
                NexPlayer player;
                NexVideoRenderer view;
                boolean released;
                synchronized (propertiesLock) {
                    player = nexPlayer;
                    view = renderView;
                    released = NexStreamPlayer.this.released;
                    shouldBePlaying = false;
                }

                // Without an engine or a renderer the pause is dropped silently; nothing replays
                // it later.
                if (released || player == null) return;
                if (view == null) return;

                // The renderer is marked paused before the engine pauses; start clears this mark
                // again.
                view.setActivityPaused(true);
                player.pause();
            }
        });
    }

    @Override
    public void prepare() throws IOException {
        // Only asynchronous preparation is offered; callers must use prepareAsync.
        throw new IOException("unsupported");
    }



    @Override
    public void prepareAsync() {
        Log.e("DBG" , "prepare async instance " + hashCode());
        // The prepare work runs releaseMillisec after the call. When the task runs, the data
        // source and the renderer from setDisplay must already be set, or it exits without any
        // error callback.
        UiThreadScheduler.instance.schedule(new Runnable() {
            @Override
            public void run() {
                Log.e("DBG" , "on prepare async instance " + NexStreamPlayer.this.hashCode());

                // Claims the static slot first and releases a different previous owner. That
                // release usually sets the releasing flag, so the check below then defers setup
                // until the old engine is gone.
                NexStreamPlayer prev = replaceInstance(NexStreamPlayer.this);
                if (prev != NexStreamPlayer.this && prev != null) {
                    prev.release();
                }

                if (isNexPlayerReleasing()) {
                    Log.e("DBG" , "nex player is releasing...wait...");
                    // Requeues this same task. On the retry replaceInstance returns this instance,
                    // so nothing else is released; the retries stop once onRelease clears the flag
                    // or the 3000 ms timeout passes.
                    UiThreadScheduler.instance.schedule(this, releaseMillisec, TimeUnit.MILLISECONDS);
                } else {
                    Log.e("DBG" , "nex player is not releasing..");
                    boolean released;
                    NexVideoRenderer renderView;
                    String dataSource;
                    NexPlayer.IListener listener;
                    int nexLogLevel;
                    Context context;
                    synchronized (propertiesLock) {
                        nexLogLevel = NexStreamPlayer.this.nexLogLevel;
                        context     = NexStreamPlayer.this.context;
                        released    = NexStreamPlayer.this.released;
                        renderView  = NexStreamPlayer.this.renderView;
                        dataSource  = NexStreamPlayer.this.dataSource;
                        listener    = NexStreamPlayer.this.listener;
                    }

                    // A released instance, an empty source or a missing renderer ends setup here
                    // with only a log entry; no engine is built and no listener hears of it.
                    if (released ||
                            dataSource == null || dataSource.equals("") ||
                            renderView == null) {
                        Log.e("DBG", "nex player exiting because isReleased " + released + " source " + dataSource);
                        return;
                    }

                    try {
                        NexPlayer player = new NexPlayer();
                        NexALFactory nexFactory = new NexALFactory();

                        // The renderer's second renderer listener gets empty handlers; onRelease
                        // sets it back to null.
                        renderView.setPostNexPlayerVideoRendererListener(new NexPlayer.IVideoRendererListener() {
                            @Override
                            public void onVideoRenderCapture(NexPlayer nexPlayer, int i, int i2, int i3, Object o) {

                            }

                            @Override
                            public void onVideoRenderCreate(NexPlayer nexPlayer, int i, int i2, Object o) {

                            }

                            @Override
                            public void onVideoRenderDelete(NexPlayer nexPlayer) {

                            }

                            @Override
                            public void onVideoRenderPrepared(NexPlayer nexPlayer) {

                            }

                            @Override
                            public void onVideoRenderRender(NexPlayer nexPlayer) {

                            }
                        });

                        // Both the first video render and a renderer size change recompute the
                        // output rectangle in setScreenSize.
                        renderView.setListener(new NexVideoRenderer.IListener() {
                            @Override
                            public void onDisplayedRectChanged() {

                            }

                            @Override
                            public void onFirstVideoRenderCreate() {
                                setScreenSize();
                            }

                            @Override
                            public void onSizeChanged() {
                                setScreenSize();
                            }

                            @Override
                            public void onVideoSizeChanged() {

                            }
                        });

                        // The factory must be initialised and attached before player.init. A false
                        // result from either step throws, and the catch below turns that into an
                        // error callback.
                        if (!nexFactory.init(context, Build.MODEL, "Auto", nexLogLevel, renderView.getColorDepth()))
                            throw new UnsupportedOperationException("failed inistializing NexALFactory");

                        player.setNexALFactory(nexFactory);

                        if (!player.init(context, NexStreamPlayer.this.nexLogLevel))
                            throw new UnsupportedOperationException("failed inistializing NexALFactory");

                        // Binds the renderer to this engine and makes it visible before the
                        // listener is attached and the source is opened.
                        renderView.init(player);
                        renderView.setVisibility(View.VISIBLE);
                        player.setListener(listener);
                        // Publishing the engine here, before open, lets release and the queued
                        // commands find it even when the open fails afterwards.
                        synchronized (propertiesLock) {
                            NexStreamPlayer.this.nexPlayer = player;
                            NexStreamPlayer.this.nexFactory = nexFactory;
                            NexStreamPlayer.this.renderViewReady = true;
                        }

                        // set properties
                        player.setProperty(NexPlayer.NexProperty.INITIAL_BUFFERING_DURATION, 5000);
                        player.setProperty(NexPlayer.NexProperty.RE_BUFFERING_DURATION, 10000);
                        player.setProperty(NexPlayer.NexProperty.PREFER_BANDWIDTH, 100);
                        player.setProperty(NexPlayer.NexProperty.PREFER_AV, 1);

                        player.setProperty(NexPlayer.NexProperty.SOURCE_OPEN_TIMEOUT, 10000);
                        player.setProperty(NexPlayer.NexProperty.SOCKET_CONNECTION_TIMEOUT, 10000);
                        player.setProperty(NexPlayer.NexProperty.DATA_INACTIVITY_TIMEOUT, 10000);

                        // Caller-supplied properties are applied after the fixed defaults above,
                        // so one with the same code overrides the default. A value that is neither
                        // a String nor an Integer is skipped without notice.
                        for (NexPlayerProperty prop : properties) {
                            NexPlayer.NexProperty nexProp = nexPropertyFromCode(prop.property);
                            if (nexProp == null) continue;

                            if (prop.value instanceof String)
                                player.setProperty(nexProp, (String) prop.value);

                            if (prop.value instanceof Integer)
                                player.setProperty(nexProp, ((Integer) prop.value).intValue());
                        }

                        // A non-zero return means the open was refused outright. The exception is
                        // reported below through the error listener, and watchers are not told
                        // the player was prepared.
                        if (player.open(dataSource, null, null, 1, 0, 0) != 0)
                            throw new UnsupportedOperationException("failed immediately iopening data source: " + dataSource);

                        // Watchers hear of the preparation as soon as open is accepted; the
                        // caller's onPrepared comes later, from command 1 or 2 in
                        // onAsyncCmdComplete.
                        for (IMediaPlayerLifecycleWatcher watcher : watchers)
                            watcher.onMediaPlayerPrepared(NexStreamPlayer.this);
                        Log.e("DBG", "nex player finished init..");
                    } catch (Exception ex) {
                        // Any failure during setup ends here with a log entry and an error
                        // callback to the caller.
                        Log.e("NexStreamPlayer", "Failed initializing player, exception: " + ex);
                        // Every setup failure reaches the error listener as (1, 0), whatever its
                        // cause.
                        callError(1, 0);
                    }
                }
            }
        }, releaseMillisec, TimeUnit.MILLISECONDS);
    }

    @Override
    public void release() {
        Log.e("DBG" , "releasing instance " + hashCode());
        boolean released;
        NexPlayer player;
        NexALFactory factory;
        NexVideoRenderer view;

        synchronized (propertiesLock) {
            released = this.released;
            factory = this.nexFactory;
            player = this.nexPlayer;
            view = this.renderView;

            position = 0;
            duration = 0;
            videoWidth = 0;
            videoHeight = 0;

            this.renderView = null;
            this.nexPlayer = null;
            this.nexFactory = null;
            this.renderViewReady = false;
            this.released = true;
        }

        // A second release, or a release on an instance that never got a player, stops here. In
        // that case watchers are not notified and the shared releasing flag is not touched. A
        // renderer attached by setDisplay is still removed from its parent.
        if (released || player == null) {
            if (!released && view != null) {
                final NexVideoRenderer orphanView = view;
                UiThreadScheduler.instance.schedule(new Runnable() {
                    @Override
                    public void run() {
                        if (orphanView.getParent() instanceof ViewGroup)
                            ((ViewGroup) orphanView.getParent()).removeView(orphanView);
                    }
                });
            }
            return;
        }

        // Watchers are told before teardown starts, while the engine still exists.
        for (IMediaPlayerLifecycleWatcher watcher : watchers)
            watcher.onMediaPlayerDestroy(this);

        Log.e("DBG" , "set releasing true");
        // Raising the shared flag here makes any new instance's prepare wait until onRelease
        // clears it.
        setNexPlayerReleasing(true);

        synchronized (propertiesLock) {
            rendererToBeReleased = view;
            playerToBeReleased = player;
            factoryToBeReleased = factory;
        }

        // Engine state decides how teardown proceeds. State 3 or 4 (play or pause in the state
        // log) needs a pause and a stop first; any other state is closed directly and finished at
        // once.
        int playerState = player.getState();

        // a successful stop finishes the release from the async stop callback
        boolean executedClose = false;
        if (playerState != 3 &&
            playerState != 4) {
            player.close();
            executedClose = true;
        } else {
            player.pause();
            // A zero stop result means teardown waits for the asynchronous completion of command
            // 8; a non-zero result is treated like a close and finished here.
            int stopResult = player.stop();
            executedClose = stopResult != 0;
        }

        if (executedClose) {
            // Schedules onRelease, which takes the parked resources and clears the releasing flag.
            UiThreadScheduler.instance.schedule(new Runnable() {
                @Override
                public void run() {
                    onRelease();
                }
            });
        }
    }

    @Override
    public void reset() {
        // Same as release, so the instance cannot be prepared again afterwards.
        release();
    }

    @Override
    public void seekTo(final long position) {
        Log.e("DBG", "commands: NEX seekTo" + position);
        UiThreadScheduler.instance.schedule(new Runnable() {
            @Override
            public void run() {
                NexPlayer player;
                boolean released;
                synchronized (propertiesLock) {
                    player = nexPlayer;
                    released = NexStreamPlayer.this.released;
                }

                if (released || player == null) return;

                player.seek((int)position, false);
                // Refreshes metrics with the requested position right away, without waiting for
                // command 11 to complete.
                onUpdateMetrics(position);
            }
        });
    }

    @Override
    public void setCurrentAudioTrackId(final int id) {
        // Only the scheduling happens under the lock; the engine and the released flag are read
        // when the task runs.
        synchronized (propertiesLock) {
            UiThreadScheduler.instance.schedule(new Runnable() {
                @Override
                public void run() {
                    NexPlayer player;
                    boolean released;
                    synchronized (propertiesLock) {
                        player = nexPlayer;
                        released = NexStreamPlayer.this.released;
                    }

                    if (released || player == null) return;

                    // The audio track id comes from the trackInfos list or getCurrentAudioTrackId;
                    // the other three arguments are passed as -1.
                    player.setMediaStream(id, -1, -1, -1);
                }
            });
        }
    }

    @Override
    public void setDataSource(Context arg0, Uri aUri) throws IOException {
        synchronized (propertiesLock) {
            dataSource = aUri.toString();
        }
    }

    @Override
    public void setDataSource(FileDescriptor fd) throws IOException {
        // File descriptor sources are refused; only URI strings are supported.
        throw new IOException("unhandled");
    }

    @Override
    public void setDataSource(String aUri) throws IOException {
        synchronized (propertiesLock) {
            dataSource = aUri;
        }
    }

    @Override
    public void setDisplay(View view) throws IOException {
        if (! (view instanceof ViewGroup))
            throw new IOException("iew must be an instance of ViewGroup (RelativeLayout, LinearLayout, ...)");

        synchronized (propertiesLock) {
            // A second call returns at once, even with a different view, so the renderer stays in
            // the first parent given.
            if (renderViewSet) return;
            renderViewSet = true;
        }

        final ViewGroup viewParent = (ViewGroup)view;
        UiThreadScheduler.instance.schedule(new Runnable() {
            @Override
            public void run() {
                NexVideoRenderer renderView = new NexVideoRenderer(view.getContext());
                viewParent.addView(renderView);

                synchronized (propertiesLock) {
                    NexStreamPlayer.this.renderView = renderView;
                }
            }
        });
    }

    @Override
    public void setOnBufferingUpdateListener(IMediaPlayer.OnBufferingUpdateListener listener) {
        synchronized (propertiesLock) {
            this.extBufferingUpdateListener = listener;
        }
    }

    @Override
    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener listener) {
        synchronized (propertiesLock) {
            this.extCompletionListener = listener;
        }
    }

    @Override
    public void setOnErrorListener(IMediaPlayer.OnErrorListener listener) {
        synchronized (propertiesLock) {
            this.extErrorListener = listener;
        }
    }

    @Override
    public void setOnInfoListener(IMediaPlayer.OnInfoListener listener) {
        synchronized (propertiesLock) {
            this.extInfoListener = listener;
        }
    }

    @Override
    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener listener) {
        synchronized (propertiesLock) {
            this.extPreparedListener = listener;
        }
    }

    @Override
    public void setOnSeekCompleteListener(IMediaPlayer.OnSeekCompleteListener listener) {
        synchronized (propertiesLock) {
            this.extSeekCompleteListener = listener;
        }
    }

    @Override
    public void setOnVideoSizeChangedListener(IMediaPlayer.OnVideoSizeChangedListener listener) {
        synchronized (propertiesLock) {
            this.extVideoSizeChangedListener = listener;
        }
    }

    @Override
    public void setScreenOnWhilePlaying(boolean arg0) {
    }

    @Override
    public void setVolume(final float leftVolume, final float rightVolume) {
        UiThreadScheduler.instance.schedule(new Runnable() {
            @Override
            public void run() {
                NexPlayer player;
                boolean released;
                synchronized (propertiesLock) {
                    player = nexPlayer;
                    released = NexStreamPlayer.this.released;
                }

                if (released || player == null) return;

                player.setVolume((leftVolume + rightVolume)/2);
            }
        });
    }

    @Override
    public void setWakeMode(Context arg0, int arg1) {}

    @Override
    public void start() {
        Log.e("DBG" , "commands: NEX start");
        UiThreadScheduler.instance.schedule(new Runnable() {
            @Override
            public void run() {
                NexPlayer player;
                NexVideoRenderer view;
                boolean released;

                long lastPosition;

                synchronized (propertiesLock) {
                    player = nexPlayer;
                    view = renderView;
                    released = NexStreamPlayer.this.released;
                    lastPosition = position;
                }

                if (released || player == null) return;
                if (view == null) return;

                view.setActivityPaused(false);
                // Resuming leaves starting and startMode unchanged, so metrics are not forced to a
                // start position.
                if (player.getState() == 4)
                    player.resume();
                else {
                    synchronized (propertiesLock) {
                        shouldBePlaying = true;
                        starting = true;
                        startMode = StartMode.Normal;
                    }
                    player.start(0);
                }
                // Refreshes metrics with the last known position, or -1 when none is known so that
                // the trigger falls back to 0 and forces a seekable-range query for live content.
                onUpdateMetrics(lastPosition > 0 ? lastPosition : -1);
            }
        });
    }

    @Override
    public void startAt(final long position) {
        Log.e("DBG", "commands: NEX start at " + position);
        UiThreadScheduler.instance.schedule(new Runnable() {
            @Override
            public void run() {
                NexPlayer player;
                NexVideoRenderer view;
                boolean released;

                long lastPosition;

                synchronized (propertiesLock) {
                    player = nexPlayer;
                    view = renderView;
                    released = NexStreamPlayer.this.released;
                    lastPosition = position;
                }

                if (released || player == null) return;
                if (view == null) return;

                view.setActivityPaused(false);
                if (player.getState() == 4)
                    player.resume();
                else {
                    synchronized (propertiesLock) {
                        shouldBePlaying = true;
                        starting = true;
                        startMode = StartMode.At;
                        startModeAtPosition = position;
                    }
                    // The position is narrowed to int for the engine, so it must lie within int
                    // range.
                    player.start((int)position);
                }
                onUpdateMetrics(lastPosition > 0 ? lastPosition : -1);
            }
        });
    }

    @Override
    public void startHead() {
        Log.e("DBG" , "commands: NEX start head");
        UiThreadScheduler.instance.schedule(new Runnable() {
            @Override
            public void run() {
                NexPlayer player;
                NexVideoRenderer view;
                boolean released;

                long lastPosition;

                synchronized (propertiesLock) {
                    player = nexPlayer;
                    view = renderView;
                    released = NexStreamPlayer.this.released;
                    lastPosition = position;
                }

                if (released || player == null) return;
                if (view == null) return;

                view.setActivityPaused(false);
                if (player.getState() == 4)
                    player.resume();
                else {
                    synchronized (propertiesLock) {
                        shouldBePlaying = true;
                        starting = true;
                        startMode = StartMode.Head;
                    }
                    player.start(1);
                }
                onUpdateMetrics(lastPosition > 0 ? lastPosition : -1);
            }
        });
    }

    @Override
    public void startTail() {
        Log.e("DBG" , "commands: NEX start tail");
        UiThreadScheduler.instance.schedule(new Runnable() {
            @Override
            public void run() {
                NexPlayer player;
                NexVideoRenderer view;
                boolean released;

                long lastPosition;

                synchronized (propertiesLock) {
                    player = nexPlayer;
                    view = renderView;
                    released = NexStreamPlayer.this.released;
                    lastPosition = position;
                }

                if (released || player == null) return;
                if (view == null) return;

                view.setActivityPaused(false);
                if (player.getState() == 4)
                    player.resume();
                else {
                    synchronized (propertiesLock) {
                        shouldBePlaying = true;
                        starting = true;
                        startMode = StartMode.Tail;
                    }
                    // Integer.MAX_VALUE is passed as the start argument.
                    player.start(Integer.MAX_VALUE);
                }
                onUpdateMetrics(lastPosition > 0 ? lastPosition : -1);
            }
        });
    }

    @Override
    public void stop() {
        Log.e("DBG" , "commands: NEX stop");
        UiThreadScheduler.instance.schedule(new Runnable() {
            @Override
            public void run() {
                NexPlayer player;
                NexVideoRenderer view;
                boolean released;

                synchronized (propertiesLock) {
                    player = nexPlayer;
                    view = renderView;
                    released = NexStreamPlayer.this.released;
                    shouldBePlaying = false;
                }

                if (released || player == null) return;
                if (view == null) return;

                view.setActivityPaused(true);
                player.stop();
            }
        });
    }

    @Override
    public boolean supportsDeferredStart() {
        return true;
    }

    //internal trigger
    private void onUpdateMetrics(final long triggerPosition) {
        // Reads the fields under the lock, queries the engine without holding it, and writes the
        // results back under it again. The final clamps keep the position at 0 or more and the
        // duration at least equal to the position.
        UiThreadScheduler.instance.schedule(new Runnable() {
            @Override
            public void run() {
                NexPlayer player;
                boolean released;
                boolean starting;
                StartMode startMode;
                long startModeAtPosition;
                long lastPositionCheck;
                long position;
                long duration;

                synchronized (propertiesLock) {
                    player = nexPlayer;
                    released = NexStreamPlayer.this.released;
                    starting = NexStreamPlayer.this.starting;
                    startMode = NexStreamPlayer.this.startMode;
                    startModeAtPosition = NexStreamPlayer.this.startModeAtPosition;
                    lastPositionCheck = NexStreamPlayer.this.lastPositionCheck;
                    position = NexStreamPlayer.this.position;
                    duration = NexStreamPlayer.this.duration;
                }


                if (released) return;
                if (player == null) return;

                long nowms = System.currentTimeMillis();
                // The engine's content value 1 is used as the duration and value 6 as the bitrate;
                // a negative duration is handled just below.
                duration = player.getContentInfoInt(1);
                int bitRate = player.getContentInfoInt(6);

                if (duration < 0) {
                    // no duration reported: fall back to the end of the seekable range
                    if (triggerPosition < 0 ||
                            nowms > lastPositionCheck + positionCheckTimeout) {
                        // The end of the seekable range (its second element) becomes the duration
                        // and is cached in startDuration. A null range keeps the negative value,
                        // which is clamped to 0 later.
                        long[] seekable = player.getSeekableRangeInfo();
                        if (null != seekable) {
                            startDuration = seekable[1];
                            duration = startDuration;
                        }
                        // The check time advances even when the range was null, so the next query
                        // waits a full positionCheckTimeout.
                        lastPositionCheck = nowms;
                    } else {
                        // Between queries the cached range end is used. For example, with a
                        // duration of -1, a trigger of 5000 and a last check 3 s ago, the duration
                        // becomes startDuration with no engine call.
                        duration = startDuration;
                    }
                }

                long pos = triggerPosition;

                // While a start is pending, the StartMode choice replaces the trigger position.
                if (starting) {
                    if (startMode == StartMode.Tail)
                        pos = duration;
                    else if (startMode == StartMode.Head)
                        pos = 0;
                    else if (startMode == StartMode.At)
                        pos = startModeAtPosition;
                }
                if (pos < 0) pos = 0;
                if (duration < 0) duration = 0;
                // A position past the end extends the duration. For example, position 120000 with
                // duration 100000 reports a duration of 120000.
                if (duration < pos) duration = pos;

                // startDuration is written outside this lock, because only this task uses it.
                synchronized (propertiesLock) {
                    NexStreamPlayer.this.duration = duration;
                    NexStreamPlayer.this.position = pos;
                    NexStreamPlayer.this.lastPositionCheck = lastPositionCheck;
                    NexStreamPlayer.this.bitrate = bitRate;
                }
            }
        });
    }

    /**
     * Tears down the resources parked by release: the renderer, then the engine (closed and
     * released), then the factory. Any exception is logged, and afterwards the releasing flag and
     * this instance's static slot are still cleared, so a new prepare is never blocked by a
     * teardown failure.
     */
    private void onRelease() {
        NexVideoRenderer rendererToBeReleased;
        NexPlayer playerToBeReleased;
        NexALFactory factoryToBeReleased;

        try {

            // The fields are taken and nulled together, so when both the stop callback and a
            // scheduled task call this, the second call finds nothing to tear down.
            synchronized (propertiesLock) {
                rendererToBeReleased = this.rendererToBeReleased;
                playerToBeReleased = this.playerToBeReleased;
                factoryToBeReleased = this.factoryToBeReleased;
                this.rendererToBeReleased = null;
                this.playerToBeReleased = null;
                this.factoryToBeReleased = null;
            }

            if (rendererToBeReleased != null) {
                // Detaching both renderer listeners first keeps late renderer events from calling
                // setScreenSize on this instance.
                rendererToBeReleased.setListener(null);
                rendererToBeReleased.setPostNexPlayerVideoRendererListener(null);
                rendererToBeReleased.release();
                if (rendererToBeReleased.getParent() instanceof ViewGroup)
                    ((ViewGroup) rendererToBeReleased.getParent()).removeView(rendererToBeReleased);
            }

            if (playerToBeReleased != null) {
                // close runs here even when release already called it on the direct-close path.
                playerToBeReleased.close();
                playerToBeReleased.release();
            }

            if (factoryToBeReleased != null) {
                factoryToBeReleased.release();
            }
        }
        catch(Exception ex) {
            Log.e("NexStreamPlayer", "Failed releasing player, exception: " + ex);
        }

        Log.e("DBG" , "set releasing false, released instance " + hashCode());
        // Cleared whether or not teardown threw, so pending prepare retries can go ahead.
        setNexPlayerReleasing(false);
        // Gives up the static slot only if no newer instance has claimed it in the meantime.
        clearInstanceIfEquals(this);
    }

    private void setScreenSize() {

        UiThreadScheduler.instance.schedule(new Runnable() {
            @Override
            public void run() {
                NexPlayer player;
                NexVideoRenderer view;
                boolean viewReady;
                int dW, dH;
                synchronized (propertiesLock) {
                    player = nexPlayer;
                    view = renderView;
                    viewReady = renderViewReady;
                    dW = displayWidth;
                    dH = displayHeight;
                }

                if (!viewReady || view == null) return;
                if (player == null) return;

                // The engine's content values 3 and 4 are used as the video width and height.
                int vW = player.getContentInfoInt (3);
                int vH = player.getContentInfoInt (4);

                Log.e("DIVAPLAYER", "height : " + vH +  "width: " + vW);
                int rW = view.getWidth();
                int rH = view.getHeight();

                int adjustedLeft, adjustedTop, adjustedRight, adjustedBottom;

                // If any size is unknown (zero), the output fills the whole renderer, which avoids
                // dividing by zero below.
                if (vW == 0 || vH == 0 || rW == 0 || rH == 0) {
                    adjustedLeft = 0;
                    adjustedTop = 0;
                    adjustedRight = rW;
                    adjustedBottom = rH;
                    view.setOutputPos(adjustedLeft, adjustedTop, adjustedRight, adjustedBottom);
                }
                else {
                    // letterbox the video inside the renderer, keeping its aspect ratio
                    float vRatio = (float) vH / (float) vW;
                    float rRatio = (float) rH / (float) rW;

                    int vTargetW, vTargetH;
                    // A video taller in ratio than the renderer is fitted to full height,
                    // otherwise to full width. For example, a 640x480 video (0.75) in a 1920x1080
                    // renderer (0.5625) gives a target of 1440x1080; a 1920x1080 video in a
                    // 1080x1920 renderer gives 1080x607.
                    if (vRatio < rRatio) {
                        vTargetW = rW;
                        vTargetH = (int) (rW * vRatio);
                    }
                    else {
                        vTargetW = (int) (rH / vRatio);
                        vTargetH = rH;
                    }

                    // Centers the target. For a 1440-wide target in a 1920-wide renderer the left
                    // offset is (1920 - 1440) / 2 = 240; for 607 high in 1920 the top offset is
                    // 656, with integer division dropping the half pixel.
                    int relOffsetX = (rW - vTargetW) /2;
                    int relOffsetY = (rH - vTargetH) /2;

                    adjustedLeft = relOffsetX;
                    adjustedTop = relOffsetY;
                    adjustedRight = vTargetW;
                    adjustedBottom = vTargetH;
                    view.setOutputPos(adjustedLeft, adjustedTop, adjustedRight, adjustedBottom);
                }
            }
        });
    }
}
