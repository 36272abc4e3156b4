/*
 * Wraps a media player built by an injected factory and binds it to a uri and a view, exposing
 * status, position, duration and buffering as property names pushed through a subject. Setting the
 * uri or the view tears down the current player and builds a new one. Building suspends commands,
 * waits for a valid surface if needed, then prepares asynchronously. Public play, seek, pause and
 * endPlay calls become command objects that run at once or wait in a queue until preparation, a
 * not-seekable report or a finished seek resumes them. Player callbacks are posted to the UI
 * thread, and a periodic sampling timer refreshes metrics and reports bitrate changes. While a
 * seek is pending, the reported position stays at the seek target.
 */
package com.renrovo.playback;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.renrovo.analytics.IAnalyticsEventTracker;
import com.renrovo.analytics.core.AnalyticsCoreEvents;
import com.renrovo.diva.common.ILogger;
import com.renrovo.diva.interactive.UiThreadScheduler;
import com.renrovo.diva.ioc.IInjector;
import com.renrovo.diva.reactive.IDisposable;
import com.renrovo.diva.reactive.IObservable;
import com.renrovo.diva.reactive.IScheduler;
import com.renrovo.diva.reactive.ISubject;
import com.renrovo.diva.reactive.Subject;
import com.renrovo.diva.reactive.ThreadPoolScheduler;
import com.renrovo.failure.DivaFailure;
import com.renrovo.failure.Failure;
import com.renrovo.failure.interfaces.IFailureManager;
import com.renrovo.playback.interfaces.IMediaPlayer;
import com.renrovo.playback.interfaces.IMediaPlayerFactory;
import com.renrovo.playback.interfaces.IMediaPlayerLifecycleWatcher;
import com.renrovo.playback.interfaces.IVideoPlayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class VideoPlayer implements IVideoPlayer {

    /** string static methods **/
    private static Map<Integer, String> mediaErrorStrings = new HashMap<Integer, String>() {{
        // Keys are the what codes passed to onError; mediaErrorToString turns them into these
        // names for the debug log and the failure message.
        put(1, "MEDIA_ERROR_UNKNOWN");
        put(100, "MEDIA_ERROR_SERVER_DIED");
        put(200, "MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK");
        put(-1004, "MEDIA_ERROR_IO");
        put(-1007, "MEDIA_ERROR_MALFORMED");
        put(-1010, "MEDIA_ERROR_UNSUPPORTED");
        put(-110, "MEDIA_ERROR_TIMED_OUT");
    }};
    /**
     * Keys match the what codes in the onInfo switch; the names are only used in its debug log,
     * through mediaInfoToString.
     */
    private static Map<Integer, String> mediaInfoStrings = new HashMap<Integer, String>() {{
        put(1, "MEDIA_INFO_UNKNOWN");
        put(3, "MEDIA_INFO_VIDEO_RENDERING_START");
        put(700, "MEDIA_INFO_VIDEO_TRACK_LAGGING");
        put(701, "MEDIA_INFO_BUFFERING_START");
        put(702, "MEDIA_INFO_BUFFERING_END");
        put(801, "MEDIA_INFO_NOT_SEEKABLE");
        put(802, "MEDIA_INFO_METADATA_UPDATE");
    }};

    /** command pattern **/
    private interface MediaPlayerCommand {
        /**
         * Queued commands receive the base player current when they are polled, not the one that
         * existed when they were created.
         */
        void doCommand(VideoPlayer videoPlayer, IMediaPlayer basePlayer);
    }
    private class PlayCommand implements MediaPlayerCommand {
        public void doCommand(VideoPlayer videoPlayer, IMediaPlayer basePlayer) {
            videoPlayer.logger.debug("commands: play...");
            // With no base player the start is skipped, but status still becomes Playing.
            if (basePlayer != null) {
                basePlayer.start();
            }
            videoPlayer.setPlayerStatus(PlayerStatus.Playing);
        }
    }
    private class PlayAtCommand implements MediaPlayerCommand {
        /* package */ long at;

        public PlayAtCommand(long atArg) {
            this.at = atArg;
        }

        @Override
        public void doCommand(VideoPlayer videoPlayer, IMediaPlayer basePlayer) {
            videoPlayer.logger.debug("commands: play at [" + this.at + "]");

            // Positions outside 0..duration fall back to a plain start() with no seek. With
            // duration 60000, at=-1 and at=90000 both start this way, while at=30000 starts there.
            // A player without deferred start is started first and then sought.
            if (this.at >= 0 && this.at <= basePlayer.getDuration()) {
                if (basePlayer.supportsDeferredStart())
                    basePlayer.startAt(this.at);
                else {
                    basePlayer.start();
                    basePlayer.seekTo(this.at);
                }
            } else {
                videoPlayer.logger.debug("commands: play at, play position out of bounds...starting at 0");
                basePlayer.start();
            }

            videoPlayer.setPlayerStatus(PlayerStatus.Playing);
        }
    }
    private class PlayLiveCommand implements MediaPlayerCommand {
        @Override
        public void doCommand(VideoPlayer videoPlayer, IMediaPlayer basePlayer) {
            videoPlayer.logger.debug("commands: play live...");

            // Without deferred start, the tail is reached by starting and then seeking to
            // Long.MAX_VALUE, the largest representable position.
            if (basePlayer.supportsDeferredStart())
                basePlayer.startTail();
            else {
                basePlayer.start();
                basePlayer.seekTo(Long.MAX_VALUE);
            }
            videoPlayer.setPlayerStatus(PlayerStatus.Playing);
        }
    }
    private class SeekCommand implements MediaPlayerCommand {
        private long position;

        public SeekCommand(final long position) {
            this.position = position;
        }

        @Override
        public void doCommand(VideoPlayer videoPlayer, IMediaPlayer basePlayer) {
            // After onInfo reports not seekable, the seek is dropped and no seek state is set, so
            // the reported position does not move.
            if (!videoPlayer.isSeekable) {
                videoPlayer.logger.debug("commands: seek [" + this.position + "] not seekable...");
                return;
            }

            videoPlayer.logger.debug("commands: seek [" + this.position + "]...");

            // The target is clamped: -500 becomes 0, and with duration 60000 a target of 75000
            // becomes 60000. When the duration is 0 or less, only the lower bound applies.
            long seekTo = this.position;
            if (this.position < 0)
                seekTo = 0;
            else if (basePlayer.getDuration() > 0 && this.position > basePlayer.getDuration())
                seekTo = basePlayer.getDuration();

            // onStartSeek runs before the base seek, so the position reports the target at once
            // and sampling holds it there until the seek ends.
            videoPlayer.onStartSeek(seekTo);
            basePlayer.seekTo(seekTo);
        }
    }
    private class PauseCommand implements MediaPlayerCommand {
        @Override
        public void doCommand(VideoPlayer videoPlayer, IMediaPlayer basePlayer) {
            videoPlayer.logger.debug("commands: pause...");
            basePlayer.pause();
            videoPlayer.setPlayerStatus(PlayerStatus.Paused);
        }
    }
    private class EndPlayCommand implements MediaPlayerCommand {
        private boolean isPlaybackCompleted;

        public EndPlayCommand(boolean isPlaybackCompleted) {
            this.isPlaybackCompleted = isPlaybackCompleted;
        }
        @Override
        public void doCommand(VideoPlayer videoPlayer, IMediaPlayer basePlayer) {
            videoPlayer.logger.debug("commands: endPlay...");

            // The full reset sets status to Reset and clears the queue, so the final status set
            // below raises a second PlayerStatus change.
            videoPlayer.resetMediaPlayer();

            videoPlayer.setPlayerStatus(this.isPlaybackCompleted
                    ? PlayerStatus.PlaybackCompleted
                    : PlayerStatus.PlaybackStopped);
        }
    }

    /**
     * sampling subscription
     */
    private IDisposable samplingSubscription;
    /**
     * Sampling ticks are handed to this scheduler so onSampling runs on the UI thread. Once
     * dispose sets it to null, ticks would call onSampling directly on the timer thread.
     */
    private IScheduler samplingScheduler = UiThreadScheduler.instance;
    /**
     * Period in milliseconds for the sampling timer. A value of zero or less means
     * initializeMediaPlayer schedules no timer.
     */
    private int samplingInterval = 1000;

    /**
     * For example, target 60000 and position 45000 give a delta of 15000, which counts as reached,
     * while position 35000 gives 25000, which does not.
     */
    private static final long seekTolerance = 20000; // tolerance in milliseconds, below which the "seek" is considered right
    /**
     * A seek forced to end this way still runs doEndSeek, so queued commands resume even when the
     * target was never reached.
     */
    private static final long seekElapsedMax = 8000; // if elapsed time since the seek started exceeds this value, the seek is considered ended

    /**
     * discarded
     */
    private boolean disposed;

    /**
     * injected logger instance
     */
    @IInjector.Inject
    private ILogger logger;
    @IInjector.Inject
    private IFailureManager failureManager;
    @IInjector.Inject(listInjection = true)
    private List<IMediaPlayerLifecycleWatcher> mediaPlayerWatchers;
    @IInjector.Inject
    private IMediaPlayerFactory playerFactory;
    @IInjector.Inject
    private IAnalyticsEventTracker tracker;

    @IInjector.InjectCompleted
    protected void created() {
        this.disposed = false;
        this.cbkmgr = new CallbackManager();
        this.propertySubject = new Subject<String>();
        this.status = PlayerStatus.Reset;
        this.commandsToDo = new LinkedList<MediaPlayerCommand>();
    }

    private void checkDisposed() {
        // Public mutators and some getters call this first, so calls made after dispose throw.
        if (disposed)
            throw new RuntimeException("Object already disposed");
    }

    /**
     * base player instance
     */
    private IMediaPlayer basePlayer;

    private Uri uri;

    @Override
    public void setUri(Uri value) {
        checkDisposed();
        // Null clears an existing player. A different non-null uri rebuilds the player. Setting
        // the same uri again, or null when none is set, changes nothing and raises no event.
        if (value == null && this.uri != null) {
            resetMediaPlayer();
            this.uri = null;
            raisePropertyChanged("Uri");
        } else if (value != null && (this.uri == null || !this.uri.equals(value))) {
            resetMediaPlayer();
            this.uri = value;
            initializeMediaPlayer();
            raisePropertyChanged("Uri");
        }
    }

    /**
     * Commands are suspended first, so calls made during preparation are queued until onPrepared
     * resumes them. A view counts as ready when it is not a SurfaceView or its surface is already
     * valid. Otherwise status becomes WaitingView and surfaceCreated retries later. With no uri
     * the method returns before suspending and leaves status unchanged, which is why
     * enqueueCommands then drops the command.
     */
    private void initializeMediaPlayer() {
        this.logger.debug("initializing media player...");
        if (this.uri == null) {
            this.logger.debug("uri is still null");
            return;
        }

        suspendCommands();

        if (this.view != null && (!(this.view instanceof SurfaceView)
                || ((SurfaceView) this.view)
                .getHolder()
                .getSurface()
                .isValid())) {
            try {
                this.logger.debug("creating base mediaplayer instance...");
                this.basePlayer = this.playerFactory.create(
                        this.view.getContext(),
                        this.uri
                );
                this.logger.debug("adding watchers to mediaplayer instance...");
                for (IMediaPlayerLifecycleWatcher watcher : this.mediaPlayerWatchers)
                    this.basePlayer.addLifecycleWatcher(watcher);

                // One callback manager receives all seven player events; the ones that change
                // state are re-posted to the UI thread.
                this.basePlayer.setOnPreparedListener(this.cbkmgr);
                this.basePlayer.setOnVideoSizeChangedListener(this.cbkmgr);
                this.basePlayer.setOnCompletionListener(this.cbkmgr);
                this.basePlayer.setOnErrorListener(this.cbkmgr);
                this.basePlayer.setOnBufferingUpdateListener(this.cbkmgr);
                this.basePlayer.setOnInfoListener(this.cbkmgr);
                this.basePlayer.setOnSeekCompleteListener(this.cbkmgr);
                this.logger.debug("setting display...");
                this.basePlayer.setDisplay(this.view);
                this.logger.debug("setting data source...");
                this.basePlayer.setDataSource(this.view.getContext(), this.uri);
                this.basePlayer.setScreenOnWhilePlaying(true);
                this.setPlayerStatus(PlayerStatus.Preparing);
                this.logger.debug("starting prepare async...");
                this.basePlayer.prepareAsync();

                // When sampling is disabled, the player is still prepared but no timer is
                // scheduled.
                if (this.samplingInterval <= 0)
                    return;

                // The manager is captured when the timer is scheduled, but each tick first checks
                // the live field, so ticks stop once dispose nulls it.
                final CallbackManager cbkmgr = this.cbkmgr;
                final VideoPlayer that = this;
                // The first tick comes after one interval and later ticks follow at the same
                // period: with 1000 ms, at 1000, 2000, 3000 and so on. resetMediaPlayer disposes
                // this handle.
                this.samplingSubscription = ThreadPoolScheduler.instance.schedule(
                        new Runnable() {
                            @Override
                            public void run() {
                                if (that.cbkmgr == null)
                                    return;

                                if (that.samplingScheduler != null) {
                                    that.samplingScheduler.schedule(
                                            new Runnable() {
                                                @Override
                                                public void run() {
                                                    // basePlayer is read when the posted task runs, so
                                                    // onSampling may see a newer player or null, which
                                                    // it checks for.
                                                    cbkmgr.onSampling(that.basePlayer);
                                                }
                                            }
                                    );
                                } else {
                                    cbkmgr.onSampling(that.basePlayer);
                                }
                            }
                        },
                        this.samplingInterval,
                        this.samplingInterval,
                        TimeUnit.MILLISECONDS
                );
            } catch (Exception e) {
                this.logger.fail("failed initializing media player, exception: '" + e + "'");
                e.printStackTrace();
                // An exception anywhere in setup, including in prepareAsync, leaves status Error
                // and no sampling timer.
                this.setPlayerStatus(PlayerStatus.Error);
            }
        } else {
            // Commands stay suspended, so play or seek calls made now are queued until the surface
            // arrives and preparation finishes.
            this.setPlayerStatus(PlayerStatus.WaitingView);
        }
    }

    private void resetMediaPlayer() {
        this.resetMediaPlayer(false);
    }

    /**
     * onlyPlayer=true, used on completion, releases only the player and sampling timer. Status,
     * queued commands, metrics, buffering and seekable are kept, so the final position stays
     * visible. false also returns status to Reset, clears the queue, zeroes position and duration
     * and makes seeking allowed again, ending any seek still pending.
     */
    private void resetMediaPlayer(boolean onlyPlayer) {
        this.logger.debug("releasing media player...");
        if (!onlyPlayer) {
            this.setPlayerStatus(PlayerStatus.Reset);
            this.resetCommands();
            this.setMetrics(0L, 0L);
            this.setBuffering(false);

            this.isSeekable = true;
            this.seeking = false;
        }

        // The timer is stopped before the release, and any tick already posted finds basePlayer
        // null and returns.
        if (this.samplingSubscription != null) {
            this.samplingSubscription.dispose();
            this.samplingSubscription = null;
        }

        if (this.basePlayer != null) {
            // reset and release are guarded separately so a failing reset still lets release run,
            // and the reference is dropped either way.
            try {
                this.basePlayer.reset();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                this.basePlayer.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
            this.basePlayer = null;
        }
    }

    private View view;

    @Override
    public View getView() {
        return this.view;
    }

    @Override
    public void setView(View value) {
        checkDisposed();
        // A null view always triggers a teardown and raises View, even when no view was set. A
        // different view replaces the old one and its surface callback. The same view is ignored.
        if (value == null) {
            this.resetMediaPlayer();
            this.resetView();
            this.view = null;
            this.raisePropertyChanged("View");
        } else if (value != this.view) {
            this.resetMediaPlayer();
            this.resetView();
            this.view = value;
            // initializeView must come first so the surface callback is registered and can restart
            // initialization if the surface is not valid yet.
            this.initializeView();
            this.initializeMediaPlayer();
            this.raisePropertyChanged("View");
        }
    }

    @Override
    public void setLogger(ILogger logger) {
        checkDisposed();
        // A null logger is ignored. Otherwise the stored logger is the one returned by
        // getLogger(this), not the argument itself.
        if (logger != null)
            this.logger = logger.getLogger(this);
    }

    private CallbackManager cbkmgr;

    /**
     * Receives every base player and surface event. Player events that change state are posted to
     * the UI thread and ignored after dispose. onVideoSizeChanged runs on the caller's thread and
     * only logs. One instance lives for the whole life of the player, so its state carries over
     * between media.
     */
    private class CallbackManager implements
            IMediaPlayer.OnPreparedListener,
            IMediaPlayer.OnVideoSizeChangedListener,
            IMediaPlayer.OnInfoListener,
            IMediaPlayer.OnCompletionListener,
            IMediaPlayer.OnBufferingUpdateListener,
            IMediaPlayer.OnErrorListener,
            IMediaPlayer.OnSeekCompleteListener,
            SurfaceHolder.Callback {

        /** MediaPlayer listeners **/
        @Override
        public void onCompletion(IMediaPlayer mediaPlayer) {
            UiThreadScheduler.instance.schedule(
                    new Runnable() {
                        @Override
                        public void run() {
                            if (disposed) {
                                return;
                            }

                            logger.debug("onCompletion");
                            // Only the player and the timer are released, so position, duration
                            // and queued commands survive. An Error status is not overwritten with
                            // PlaybackCompleted.
                            if (basePlayer != null) {
                                resetMediaPlayer(true);
                                if (status != PlayerStatus.Error)
                                    setPlayerStatus(PlayerStatus.PlaybackCompleted);
                            }
                        }
                    }
            );
        }

        @Override
        public void onBufferingUpdate(final IMediaPlayer mediaPlayer, final int percent) {
            UiThreadScheduler.instance.schedule(
                    new Runnable() {
                        @Override
                        public void run() {
                            if (disposed) {
                                return;
                            }
                            // Any percent under 100 counts as buffering: 99 sets it and 100 clears
                            // it. setBuffering raises Buffering only when the flag changes.
                            setBuffering(percent < 100);
                        }
                    }
            );
        }

        @Override
        public boolean onError(IMediaPlayer mediaPlayer, final int what, final int extra) {
            UiThreadScheduler.instance.schedule(
                    new Runnable() {
                        @Override
                        public void run() {
                            if (disposed) {
                                return;
                            }

                            logger.debug("onError whatString[" + mediaErrorToString(what) + "] what[" + what + "] extra[" + extra + "]");

                            failureManager.sendFailure(new DivaFailure.VideoPlayerFailed(
                                    Failure.Severity.Severe,
                                    "Player failed, error short: " + mediaErrorToString(what)
                            ));

                            // The full reset afterwards leaves status at Reset, not Error, and
                            // drops queued commands. A later play rebuilds the player through
                            // enqueueCommands.
                            resetMediaPlayer();
                        }
                    }
            );
            // Returns true at once, before the posted task has run.
            return true;
        }

        @Override
        public boolean onInfo(IMediaPlayer mediaPlayer, final int what, final int extra) {
            UiThreadScheduler.instance.schedule(
                    new Runnable() {
                        @Override
                        public void run() {
                            if (disposed) {
                                return;
                            }

                            logger.debug("onInfoListener whatString[" + mediaInfoToString(what) + "] what[" + what + "] extra[" + extra + "]");

                            // Buffering start and end toggle the buffering flag. The not-seekable
                            // code disables later seeks and tries to resume queued commands. The
                            // other listed codes, and any unlisted one, are only logged.
                            switch (what) {
                                case 3:
                                case 700:
                                case 802:
                                    break;
                                case 701:
                                    setBuffering(true);
                                    break;
                                case 702:
                                    setBuffering(false);
                                    break;
                                case 801:
                                    isSeekable = false;
                                    // resumeCommands drains the queue only if the current status
                                    // is prepared for playback.
                                    resumeCommands();
                                    break;
                            }
                        }
                    }
            );
            return true;
        }

        @Override
        public void onPrepared(IMediaPlayer mediaPlayer) {
            UiThreadScheduler.instance.schedule(
                    new Runnable() {
                        @Override
                        public void run() {
                            if (disposed)
                                return;

                            // If the player was reset before this task ran, the prepare is
                            // ignored.
                            if (basePlayer == null) {
                                return;
                            }
                            logger.debug("onPrepared");
                            // Metrics are stored before status becomes Prepared, so Duration and
                            // Position are raised before PlayerStatus.
                            setMetrics(
                                    basePlayer.getCurrentPosition(),
                                    basePlayer.getDuration()
                            );
                            setPlayerStatus(PlayerStatus.Prepared);
                            // Drains the commands queued during preparation in the order they were
                            // issued.
                            resumeCommands();
                        }
                    }
            );
        }

        @Override
        public void onVideoSizeChanged(IMediaPlayer mediaPlayer, final int width, final int height) {
            if (disposed)
                return;
            logger.debug("onVideoSizeChanged width[" + width + "] height[" + height + "]");
        }

        @Override
        public void onSeekComplete(IMediaPlayer mp) {
            UiThreadScheduler.instance.schedule(
                    new Runnable() {
                        @Override
                        public void run() {
                            if (disposed)
                                return;
                            logger.error("onSeekComplete [" + (basePlayer != null ? Long.toString(basePlayer.getCurrentPosition()) : "invalid state") + "]");
                            // onEndSeek ends the seek only if the reached position is within
                            // tolerance. Otherwise sampling keeps it open until the elapsed limit.
                            onEndSeek();
                        }
                    }
            );
        }

        /** timer for updating values **/
        private int tmpBitrate = 0;
        /**
         * Runs on every timer tick. Metrics update in any status once a player exists, but bitrate
         * tracking and logging happen only while Playing. The remembered bitrate starts at 0, so
         * the first nonzero bitrate seen during playback is always reported. After that, only
         * changes are reported, and the value persists across media.
         */
        public void onSampling(IMediaPlayer sender) {
            if (disposed)
                return;
            if (basePlayer == null)
                return;

            onUpdateMetrics();

            if (status != PlayerStatus.Playing)
                return;

            if (tmpBitrate != basePlayer.getBitrate()) {
                tmpBitrate = basePlayer.getBitrate();
                tracker.trackEvent(new AnalyticsCoreEvents.AnalyticsVideoBitrate(tmpBitrate));
            }

            logger.error("onSamplingTimeoutComes position[" + basePlayer.getCurrentPosition() + "] duration[" + basePlayer.getDuration() + "] buffering[" + isBuffering + "] seekable[" + isSeekable + "]");
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            if (disposed)
                return;
            // Only a player left waiting for a surface is built here, so a surface appearing while
            // a player already exists does not create a second one.
            if (status != PlayerStatus.WaitingView)
                return;

            initializeMediaPlayer();
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            //do nothing
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            if (disposed)
                return;

            // Losing the surface drops the player and detaches this object from the view. After
            // that, only a new setView brings playback back.
            resetMediaPlayer();
            resetView();
        }
    }

    /**
     * Sends the music service pause broadcast and routes volume keys to the music stream when the
     * context is an Activity. On a SurfaceView it also registers for surface events, which is how
     * a WaitingView status recovers.
     */
    private void initializeView() {
        Intent i = new Intent("com.android.music.musicservicecommand");
        i.putExtra("command", "pause");
        view.getContext().sendBroadcast(i);

        if (view.getContext() instanceof Activity) {
            ((Activity) view.getContext()).setVolumeControlStream(AudioManager.STREAM_MUSIC);
        }

        if (view instanceof SurfaceView) {
            ((SurfaceView) view).getHolder().addCallback(cbkmgr);
        }
    }

    private void resetView() {
        // Returns at once when no view is set. Otherwise it unregisters the surface callback
        // before clearing the field.
        if (view == null)
            return;
        if (view instanceof SurfaceView) {
            ((SurfaceView) view).getHolder().removeCallback(cbkmgr);
        }
        view = null;
    }

    private ISubject<String> propertySubject;

    private void raisePropertyChanged(String name) {
        // After dispose nothing more is published, and this check also avoids the subject that
        // dispose sets to null.
        if (disposed)
            return;
        this.propertySubject.onNext(name);
    }

    @Override
    public IObservable<String> onPropertyChanged() {
        return this.propertySubject;
    }

    private boolean isSeekable;

    /**
     * Needs a non-null base player. For example, target 30000 and position 52000 give a delta of
     * 22000, which is not under 20000, so the seek is not satisfied.
     */
    private boolean isSeekSatisfied() {
        long delta = Math.abs(basePlayer.getCurrentPosition() - seekingTo);
        return delta < seekTolerance;
    }

    private void setBuffering(boolean buffer) {
        // Setting the same value again raises nothing.
        if (isBuffering == buffer)
            return;

        isBuffering = buffer;
        raisePropertyChanged("Buffering");
    }

    private boolean isBuffering;

    @Override
    public boolean isBuffering() {
        return isBuffering;
    }

    private PlayerStatus status;

    private void setPlayerStatus(PlayerStatus status) {
        // An unchanged status raises nothing, so a repeated play while Playing is silent.
        if (this.status == status)
            return;

        this.status = status;
        raisePropertyChanged("PlayerStatus");
    }

    private long position;

    /**
     * Each changed value is announced separately, Duration before Position. For example, (5000,
     * 60000) after (4000, 60000) raises only Position.
     */
    private void setMetrics(long position, long duration) {
        boolean positionEquals = (position == this.position);
        boolean durationEquals = (duration == this.duration);

        if (positionEquals && durationEquals)
            return;

        this.position = position;
        this.duration = duration;

        if (!durationEquals)
            raisePropertyChanged("Duration");

        if (!positionEquals)
            raisePropertyChanged("Position");
    }

    /**
     * The bogus-seek check runs first, so a seek it ends is already reported with the real
     * position on the same tick. While a seek is pending, observers see the target instead.
     */
    private void onUpdateMetrics() {
        if (this.seeking)
            onBogusSeekCheck();
        if (this.seeking)
            setMetrics(this.seekingTo, this.basePlayer.getDuration());
        else
            setMetrics(this.basePlayer.getCurrentPosition(), this.basePlayer.getDuration());
    }

    private boolean seeking;
    private long seekingTo;
    private long seekingStartTimestamp;

    /**
     * A new seek replaces any earlier target and restarts the elapsed clock. The duration is kept
     * at its stored value.
     */
    private void onStartSeek(long positionTo) {
        this.seeking = true;
        this.seekingStartTimestamp = System.currentTimeMillis();
        this.seekingTo = positionTo;
        setMetrics(this.seekingTo, this.duration);
    }

    /**
     * Ends the seek when the position is within tolerance or when 8000 ms have passed since it
     * began. A seek started at time t and still off target ends at the first tick after t+8000.
     */
    private void onBogusSeekCheck() {
        if (!this.seeking)
            return;
        if (!isSeekSatisfied() && System.currentTimeMillis() - this.seekingStartTimestamp < seekElapsedMax)
            return;
        this.seeking = false;
        doEndSeek();
    }

    private void onEndSeek() {
        // Called from onSeekComplete. A completion that arrives while no seek is pending, or with
        // no player, is ignored.
        if (!this.seeking || this.basePlayer == null)
            return;
        if (!isSeekSatisfied())
            return;
        this.seeking = false;
        doEndSeek();
    }

    private void doEndSeek() {
        // If playback ended or stopped during the seek, play() goes through enqueueCommands, which
        // rebuilds the player and queues the play. resumeCommands then drains the queue if the
        // status allows.
        if (this.status == PlayerStatus.PlaybackCompleted || this.status == PlayerStatus.PlaybackStopped)
            this.play();

        resumeCommands();
    }

    @Override
    public long getPosition() {
        return this.position;
    }

    /**
     * From Reset, PlaybackCompleted or PlaybackStopped, any command except EndPlay first rebuilds
     * the player; EndPlay in those states does nothing. If status is still one of these three
     * afterwards, for example because no uri is set, the command is dropped. In WaitingView or
     * Preparing, commands are suspended and therefore queued. Otherwise the command runs at once.
     */
    private void enqueueCommands(MediaPlayerCommand cmd) {

        boolean cont = cmd instanceof EndPlayCommand && (this.status == PlayerStatus.Reset
                || this.status == PlayerStatus.PlaybackCompleted
                || this.status == PlayerStatus.PlaybackStopped);

        if (!cont && (
                this.status == PlayerStatus.PlaybackCompleted
                        || this.status == PlayerStatus.Reset
                        || this.status == PlayerStatus.PlaybackStopped)) {
            this.initializeMediaPlayer();
        }

        if (this.status == PlayerStatus.PlaybackCompleted
                || this.status == PlayerStatus.Reset
                || this.status == PlayerStatus.PlaybackStopped)
            return;

        if (!this.commandsToDoSuspended) {
            cmd.doCommand(this, this.basePlayer);
            return;
        }

        // Only an adjacent command of the same class is replaced. seek(10) then seek(20) leaves
        // just the 20 seek, while seek, play, seek keeps all three.
        if (this.commandsToDo.size() > 0 && this.commandsToDo.getLast().getClass().equals(cmd.getClass()))
            this.commandsToDo.removeLast();

        this.commandsToDo.offer(cmd);
    }

    private LinkedList<MediaPlayerCommand> commandsToDo;
    /**
     * Set by initializeMediaPlayer, and cleared by resumeCommands when status allows or by
     * resetCommands.
     */
    private boolean commandsToDoSuspended;

    private void resetCommands() {
        this.logger.debug("commands: reset");
        this.commandsToDoSuspended = false;
        this.commandsToDo.clear();
    }

    private void resumeCommands() {
        // A queued EndPlay clears the rest of the queue through its reset, which ends the loop.
        // The loop also stops if status stops being prepared for playback.
        if (!this.status.isPreparedForPlayback()) {
            this.logger.debug("commands: impossible resuming");
            return;
        }

        this.logger.debug("commands: resuming");

        this.commandsToDoSuspended = false;

        while (
                !this.commandsToDoSuspended
                        && this.commandsToDo.size() > 0
                        && this.getPlayerStatus().isPreparedForPlayback()) {

            this.logger.debug("commands: resumed");

            MediaPlayerCommand cmd = this.commandsToDo.poll();
            cmd.doCommand(this, this.basePlayer);
        }
    }

    private void suspendCommands() {
        this.logger.debug("commands: suspending");

        this.commandsToDoSuspended = true;
    }

    /**
     * audio tracks
     **/
    private int audioTrack;
    private boolean audioTrackSet;

    @Override
    public List<TrackInfo> getTrackInfos() {
        checkDisposed();

        // Without a player, this returns a new empty list rather than null.
        if (this.basePlayer == null)
            return new ArrayList<TrackInfo>();

        return this.basePlayer.getTrackInfos();
    }

    @Override
    public int getCurrentAudioTrackId() {
        checkDisposed();

        // Without a player, this returns 0.
        if (this.basePlayer == null)
            return 0;

        return this.basePlayer.getCurrentAudioTrackId();
    }

    @Override
    public void setCurrentAudioTrackId(int id) {
        checkDisposed();

        // The id is forwarded only if it appears as an Audio track in the player's list. A
        // non-audio id, an unknown id, a null list or a missing player are ignored without error.
        if (this.basePlayer != null) {
            List<TrackInfo> trackInfos = this.basePlayer.getTrackInfos();
            if (trackInfos != null) {
                for (TrackInfo ti : trackInfos) {
                    if (ti.type == TrackInfo.TrackType.Audio && ti.id == id) {
                        this.basePlayer.setCurrentAudioTrackId(id);
                        break;
                    }
                }
            }
        }
    }

    /** IVideoPlayer public methods **/
    @Override
    public void endPlay(boolean isComplete) {
        checkDisposed();
        // This goes through the queue like the other commands, so during preparation it waits, and
        // when status is already Reset, completed or stopped it does nothing.
        this.enqueueCommands(new EndPlayCommand(isComplete));
    }

    @Override
    public Uri getUri() {
        return this.uri;
    }

    @Override
    public long getDuration() {
        checkDisposed();
        // Returns the cached value from setMetrics, not a live query to the player.
        return this.duration;
    }

    private long duration;

    @Override
    public PlayerStatus getPlayerStatus() {
        return this.status;
    }

    @Override
    public void dispose() {
        // Calling dispose again does nothing.
        if (this.disposed)
            return;

        // The flag is set first so that property events raised by the resets below are suppressed
        // and posted callbacks return early. The resets must come before the queue and subject are
        // nulled because they use both.
        this.disposed = true;

        this.resetCommands();
        this.resetMediaPlayer();
        this.resetView();

        this.propertySubject.dispose();

        if (this.samplingSubscription != null) {
            this.samplingSubscription.dispose();
        }
        this.samplingSubscription = null;

        this.samplingScheduler = null;
        this.propertySubject = null;
        this.commandsToDo = null;
        this.basePlayer = null;
        this.view = null;
        this.cbkmgr = null;
    }

    @Override
    public void seek(long position) {
        checkDisposed();
        // Clamping and the seekable flag are checked when the command runs, not when it is queued.
        this.enqueueCommands(new SeekCommand(position));
    }

    @Override
    public void play() {
        checkDisposed();
        this.enqueueCommands(new PlayCommand());
    }

    @Override
    public void playAt(final long position) {
        checkDisposed();
        // The bounds are checked against the duration current when the command runs.
        this.enqueueCommands(new PlayAtCommand(position));
    }

    @Override
    public void playLive() {
        checkDisposed();
        this.enqueueCommands(new PlayLiveCommand());
    }


    @Override
    public void pause() {
        checkDisposed();
        this.enqueueCommands(new PauseCommand());
    }


    /**
     * helper
     **/
    private static String mediaErrorToString(int what) {
        // Codes absent from the table give UNKNOWN.
        if (mediaErrorStrings.containsKey(what))
            return mediaErrorStrings.get(what);
        return "UNKNOWN";
    }

    private static String mediaInfoToString(int what) {
        // Codes absent from the table give UNKNOWN, the same fallback as for errors.
        if (mediaInfoStrings.containsKey(what))
            return mediaInfoStrings.get(what);
        return "UNKNOWN";
    }
}
