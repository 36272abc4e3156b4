/*
 * Wraps an injected video player behind a control interface that works in absolute Instant
 * positions, converting them to player milliseconds by subtracting the video's timeCodeIn. Video
 * data and player property changes arrive on the UI thread through subscriptions set up in
 * created(); they rebuild the player context, reload the source when it changes and republish
 * selected property names through this class's own subject. Each playback decision goes through a
 * behavior the selector picks for the current video, which can veto play, move seeks and adjust
 * times. Lifecycle states suspend and resume playback, and analytics events follow play, seek,
 * status and progress. After dispose() most control calls return early.
 */
package com.renrovo.playback;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.renrovo.analytics.IAnalyticsEventTracker;
import com.renrovo.analytics.core.AnalyticsCoreEvents;
import com.renrovo.core.interfaces.ILifeCycleManager;
import com.renrovo.diva.common.ILogger;
import com.renrovo.diva.interactive.UiThreadScheduler;
import com.renrovo.diva.interactive.VideoData;
import com.renrovo.diva.ioc.IInjector;
import com.renrovo.diva.reactive.IDisposable;
import com.renrovo.diva.reactive.IObservable;
import com.renrovo.diva.reactive.ISubject;
import com.renrovo.diva.reactive.Observables;
import com.renrovo.diva.reactive.Observer;
import com.renrovo.diva.reactive.Subject;
import com.renrovo.playback.interfaces.IDivaPlayerBehavior;
import com.renrovo.playback.interfaces.IDivaPlayerBehaviorSelector;
import com.renrovo.playback.interfaces.IDivaPlayerControl;
import com.renrovo.playback.interfaces.IDivaPlayerTimeResolver;
import com.renrovo.playback.interfaces.IVideoPlayer;
import com.renrovo.playback.interfaces.IVideoSourceProtector;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.joda.time.Instant;

public class DivaPlayer implements IDivaPlayerControl<Instant> {

    /**
     * Percent thresholds for milestone analytics; trackMilestone walks them in order, starting
     * just after the last one it reported.
     */
    private static final int[] trackMilestones = new int[]{ 0, 25, 50, 75 };

    /**
     * Argument key for an absolute start time, parsed with deeplinkDateFormat as a UTC timestamp.
     */
    static public String EXTRA_DEEPLINK_ABSOLUTE = "deeplinkAbsolute";
    /**
     * Argument key for a start offset in whole seconds, added to the context start position once
     * the player is first prepared.
     */
    static public String EXTRA_DEEPLINK_RELATIVE = "deeplinkRelative";

    /**
     * Property names forwarded unchanged to onPropertyChanged() subscribers; they are matched
     * case-sensitively, unlike the names handled before them.
     */
    private static final List<String> bypassProperties;

    /**
     * Shared by all instances; it is set to English and UTC in the static initializer at the end
     * of the class.
     */
    private static DateFormat deeplinkDateFormat;

    // region Injections
    @IInjector.Inject
    private IObservable<VideoData> videoDataObservable;
    @IInjector.Inject
    private IVideoPlayer videoPlayer;
    @IInjector.Inject
    private IAnalyticsEventTracker tracker;
    @IInjector.Inject
    private IVideoSourceProtector videoSourceProvider;
    @IInjector.Inject
    private IDivaPlayerBehaviorSelector<Instant> videoPlayerBehaviorSelector;
    @IInjector.Inject
    private IDivaPlayerTimeResolver<Instant> timeResolver;
    @IInjector.Inject
    private ILogger logger;
    @IInjector.Inject
    private ILifeCycleManager mediator;
    // endregion

    // region Members
    private ISubject<String> externalPropertyChangedSubject;
    private VideoData videoData;
    private IDisposable videoDataSubscription;
    private IDisposable internalPropertyChangedSubscription;
    /**
     * Start, current and end positions as adjusted by the behavior, plus the raw video bounds.
     */
    private DivaPlayerContext<Instant> playerContext;
    private Bundle bundle;
    private boolean background;
    /**
     * savedContext and savedStatus hold what onBackground captured until onForeground hands them
     * to the behavior; they are then cleared.
     */
    private DivaPlayerContext<Instant> savedContext;
    private PlayerStatus savedStatus;
    /**
     * When true, the next protectVideoSource() asks the source protector for a URL, loads it into
     * the player and clears the flag.
     */
    private boolean needSourceProtection;
    private boolean disposed;
    /**
     * A pending position: play() starts from it instead of resuming, and while it is non-null,
     * position ticks don't refresh the player context.
     */
    private Instant startupPosition;
    /**
     * Set once ready handling has run; nothing in this class clears it, so onPlayerReady fires at
     * most once per instance.
     */
    private boolean playerReadyCalled;
    /**
     * Wall-clock millis of the last time event; because it starts at zero, the first check fires.
     */
    private long trackMinutes;
    private int trackMilestoneIndex;
    private int relativeDeepLink;
    private Instant absoluteDeepLink;
    private boolean live;
    /**
     * Guards reads and writes of the behavior selector, which setPlayerBehaviorSelector can
     * replace.
     */
    private Object videoPlayerBehaviorLock;
    // endregion

    // region Constructor
    public DivaPlayer() {
        videoPlayerBehaviorLock = new Object();
        videoData = VideoData.Empty;
        externalPropertyChangedSubject = new Subject<String>();
        background = false;
        // Starts true so the first protectVideoSource call loads a URL.
        needSourceProtection = true;
    }
    // endregion

    // region Lifecycle events

    @IInjector.InjectCompleted
    protected void created() {
        // Runs once injection completes, so every injected field is already set. Both
        // subscriptions are moved to the UI thread, so the handlers below run there.
        internalPropertyChangedSubscription = Observables.from(videoPlayer.onPropertyChanged())
                .observeOn(UiThreadScheduler.instance)
                .subscribe(new Observer<String>() {
                    @Override
                    public void onNext(String s) {
                        onVideoPlayerPropertyChanged(s);
                    }
                });

        videoDataSubscription = Observables.from(videoDataObservable)
                .observeOn(UiThreadScheduler.instance)
                .subscribe(new Observer<VideoData>() {
                    @Override
                    public void onNext(VideoData videoData) {
                        onVideoDataChanged(videoData);
                    }
                });

        // The initial context comes from VideoData.Empty at position 0, so getPlayerContext() is
        // non-null before any video data arrives.
        playerContext = buildPlayerContext(videoData, 0L);

        mediator.addListener(new ILifeCycleManager.ILifeCycleListener() {
            @Override
            public void onStatuChanged(ILifeCycleManager.State state) {
                // Lifecycle events after dispose() are ignored because by then the player and
                // selector fields are null.
                if (disposed) {
                    return;
                }
                switch (state){
                    case Created: onCreated(); break;
                    case Background : onBackground(); break;
                    case Foreground : onForeground(); break;
                    case Destroyed : onDestroyed(); break;
                }
            }
        });

        // Deeplink offsets are read once here; both are applied when the player first reports a
        // prepared-or-later status.
        bundle = mediator.getArguments();

        relativeDeepLink = loadPlayerRelativePositionFromDeeplink();
        absoluteDeepLink = loadPlayerAbsolutePositionFromDeeplink();

    }

    private void onCreated()
    {
        // everything is already done in created() method
    }

    private void onDestroyed(){
    }

    private void onBackground() {

        // The snapshot is taken before the behavior suspends playback, so the saved status is the
        // one from before suspension.
        background = true;
        savedContext = getPlayerContext();
        savedStatus = getPlayerStatus();

        IDivaPlayerBehavior<Instant> behavior = getBehavior();

        behavior.onPlayerSuspend(this, timeResolver);

    }

    private void onForeground() {

        background = false;

        IDivaPlayerBehavior<Instant> behavior = getBehavior();

        // The behavior decides how to restore. The snapshot is passed exactly as captured, which
        // means null when no background event came first.
        behavior.onPlayerResume(this, savedContext, savedStatus, timeResolver);

        savedContext = null;
        savedStatus = null;
    }

    private void onVideoDataChanged(VideoData data) {
        // Null, duplicate (per VideoData.equals) and post-dispose updates are dropped before the
        // stored data changes.
        if (disposed || data == null || data.equals(videoData)) {
            return;
        }

        VideoData oldVideoData = videoData;
        videoData = data;

        // In background the new data is stored, but no reload, context update or live change
        // happens here.
        if (background) {
            return;
        }

        PlayerStatus status = getPlayerStatus();

        // Example: moving from source A to source B sets the flag, so protectVideoSource reloads;
        // keeping the same source only recalculates times below. firstVideo is true when the
        // previous source was empty, so nothing was playing yet.
        boolean needSourceProtection = !(data.videosource.equals(oldVideoData.videosource));
        boolean firstVideo = oldVideoData.videosource.equals("");
        this.needSourceProtection = needSourceProtection;

        // Remembers the old source's absolute position so play() can resume the new source there;
        // this also pauses context refreshes until the position is consumed.
        if (needSourceProtection && !firstVideo) {
            startupPosition = getPlayerContext().getCurrentPosition();
        }

        protectVideoSource();

        // Restarts at once only when the player was Playing, Error or Reset; otherwise
        // startupPosition waits for the next play(). playAt clears it.
        if (needSourceProtection && !firstVideo &&
                (status == PlayerStatus.Playing || status == PlayerStatus.Error || status == PlayerStatus.Reset)) {
            playAt(playerContext.getCurrentPosition());
        }

        // Same source: rebuild the context from the player's position, let the behavior adjust
        // start, current and end, and keep the raw video bounds.
        if (!needSourceProtection) {
            DivaPlayerContext<Instant> newPlayerContext = buildPlayerContext(videoData,videoPlayer.getPosition());
            IDivaPlayerBehavior<Instant> behavior = getBehavior();
            DivaPlayerContext<Instant> updatedPlayerContext = behavior.onUpdateTimes(this, newPlayerContext, timeResolver);

            setPlayerContext(rebuildPlayerContext(updatedPlayerContext, newPlayerContext));
        }

        boolean isLive = videoData.assetState == 2;
        setLive(isLive);
    }

    private void onVideoPlayerPropertyChanged(String propertyName) {

        PlayerStatus status = videoPlayer.getPlayerStatus();

        // Position or duration ticks refresh the context only during Playing or Paused and only
        // while no startup position is pending; -1 makes buildPlayerContext read the player's own
        // position.
        if (propertyName.equalsIgnoreCase("position") || propertyName.equalsIgnoreCase("duration")) {

            if (status.isActivePlayback() && startupPosition == null) {
                DivaPlayerContext<Instant> newPlayerContext = buildPlayerContext(videoData,-1L);
                IDivaPlayerBehavior<Instant> behavior = getBehavior();
                DivaPlayerContext<Instant> updatedPlayerContext = behavior.onUpdateTimes(this, newPlayerContext, timeResolver);

                setPlayerContext(rebuildPlayerContext(updatedPlayerContext, newPlayerContext));
                trackPlayerContext();
            }
        }
        else if (propertyName.equalsIgnoreCase("playerstatus")) {

            // On the first prepared-or-later status, deeplink positions are applied before the
            // behavior's ready hook, so the hook can see them through getStartupPosition().
            if (status.isPreparedForPlayback()  && !playerReadyCalled) {

                if(relativeDeepLink > 0) {
                    // Example: a start position of 1,000,000 ms and relativeDeepLink 30 give a
                    // startup position of 1,030,000 ms.
                    long startPosition = getPlayerContext().getStartPosition().getMillis() + 1000 * relativeDeepLink;
                    setStartupPosition(new Instant(startPosition));
                }
                // This runs second, so an absolute deeplink overrides a relative one.
                if(absoluteDeepLink != null){
                    setStartupPosition(absoluteDeepLink);
                }



                IDivaPlayerBehavior<Instant> behavior = getBehavior();
                behavior.onPlayerReady(this, timeResolver);

                playerReadyCalled = true;
            }

            // select the default audio track shortly after the player is prepared
            if(status == PlayerStatus.Prepared) {
                UiThreadScheduler.instance.schedule(new Runnable() {
                    @Override
                    public void run() {
                        // Checked when the task runs, because dispose() may happen during the 500
                        // ms delay; a default id of -1 selects no track.
                        if(videoData != null && !disposed)
                        {
                            VideoData.AudioTracks audioTracks = videoData.audioTracks;

                            if(audioTracks != null){
                                int activeId = audioTracks.getDefaultId();
                                if(activeId != -1) {
                                    videoPlayer.setCurrentAudioTrackId(activeId);
                                }
                            }
                        }
                    }
                }, 500L, TimeUnit.MILLISECONDS);
            } else if (status == PlayerStatus.PlaybackCompleted) {
                IDivaPlayerBehavior<Instant> behavior = getBehavior();
                behavior.onVideoEnded(this, timeResolver);
            }

            // Every status change is republished and tracked, whichever status branch ran above.
            externalPropertyChangedSubject.onNext(propertyName);
            trackPlayerContext();
            trackPlayerStatus(status);

        }
        else if(bypassProperties.contains(propertyName)) {

            // Any other name reaches subscribers only if it is listed exactly in bypassProperties;
            // other names are dropped.
            externalPropertyChangedSubject.onNext(propertyName);

        }
    }

    @Override
    public void dispose() {

        if (disposed) {
            return;
        }

        disposed = true;

        // Sources are unsubscribed before the subject and player are disposed, and every reference
        // is then nulled; later calls rely on the disposed flag instead.
        videoDataSubscription.dispose();
        internalPropertyChangedSubscription.dispose();
        externalPropertyChangedSubject.dispose();
        videoPlayer.dispose();

        internalPropertyChangedSubscription = null;
        externalPropertyChangedSubject = null;
        videoDataSubscription = null;
        videoPlayer = null;
        videoData = null;
        videoPlayerBehaviorSelector = null;
    }

    // endregion

    // region IDivaPlayerControl

    @Override
    public IObservable<String> onPropertyChanged() {
        return externalPropertyChangedSubject;
    }

    @Override
    public void registerView(View view) {

        if (disposed) {
            return;
        }

        videoPlayer.setView(view);
    }

    @Override
    public PlayerStatus getPlayerStatus() {

        if (disposed) {
            return PlayerStatus.Error;
        }

        return videoPlayer.getPlayerStatus();
    }

    @Override
    public boolean isBuffering() {

        if (disposed) {
            return false;
        }

        return videoPlayer.isBuffering();
    }

    @Override
    public boolean isLive() {
        return this.live;
    }

    @Override
    public DivaPlayerContext<Instant> getPlayerContext() {
        return playerContext;
    }

    @Override
    public void reset() {

        if (disposed) {
            return;
        }

        // Unlike dispose(), the instance stays usable, but after these disposals it no longer
        // receives video data or player property changes.
        if (videoDataSubscription != null) {
            videoDataSubscription.dispose();
        }

        if (internalPropertyChangedSubscription != null) {
            internalPropertyChangedSubscription.dispose();
        }

        videoData = VideoData.Empty;

        if (videoPlayer.getPlayerStatus().isActivePlayback()) {
            videoPlayer.endPlay(false);
        }
        videoPlayer.setUri(null); // svuoto il media player
        // Cleared so protectVideoSource won't load the emptied data; endPlay() sets the flag
        // again.
        needSourceProtection = false;
    }

    @Override
    public void play() {

        if (disposed) {
            return;
        }

        // A pending startup position takes over: playAt runs the behavior check and clears it.
        if (startupPosition != null) {
            playAt(startupPosition);
            startupPosition = null;
            return;
        }

        IDivaPlayerBehavior<Instant> behavior = getBehavior();
        if (!behavior.onCanPlay(this, timeResolver)) {
            // play was denied
            return;
        }

        videoPlayer.play();
        tracker.trackEvent(new AnalyticsCoreEvents.AnalyticsVideoPlay());
    }

    @Override
    public void playAt(Instant position) {

        if (disposed) {
            return;
        }

        // Cleared before the veto check, so even a denied call drops any pending startup position.
        startupPosition = null;

        IDivaPlayerBehavior<Instant> behavior = getBehavior();
        if (!behavior.onCanPlay(this, timeResolver)) {
            // play was denied
            return;
        }

        // Example: timeCodeIn 1,000,000 ms and a position that converts to 1,060,000 ms make the
        // player start at 60,000 ms into the media.
        long shift = videoData.timeCodeIn.toInstant().getMillis();

        long milliseconds = timeResolver.convertPositionToLong(position);

        // Loads the source URL first if it still needs protecting, so the player has a URI before
        // playAt.
        protectVideoSource();

        videoPlayer.playAt(milliseconds - shift);
        tracker.trackEvent(new AnalyticsCoreEvents.AnalyticsVideoPlay());
    }

    @Override
    public void playLive() {

        if (disposed) {
            return;
        }

        startupPosition = null;

        IDivaPlayerBehavior<Instant> behavior = getBehavior();
        if (!behavior.onCanPlay(this, timeResolver)) {
            // play was denied
            return;
        }

        protectVideoSource();

        videoPlayer.playLive();
        tracker.trackEvent(new AnalyticsCoreEvents.AnalyticsVideoGoLive());
    }

    @Override
    public void endPlay() {

        if (disposed) {
            return;
        }

        videoPlayer.endPlay(false);
        // After ending, the next play, playAt or playLive reloads the source URL through
        // protectVideoSource.
        needSourceProtection = true;
    }

    @Override
    public void endPlay(boolean pauseOnEnd) {

        if (disposed) {
            return;
        }

        videoPlayer.endPlay(pauseOnEnd);
        needSourceProtection = true;
    }

    @Override
    public void pause() {

        if (disposed) {
            return;
        }

        videoPlayer.pause();
        tracker.trackEvent(new AnalyticsCoreEvents.AnalyticsVideoPause());
    }

    @Override
    public void seek(Instant position) {

        if (disposed) {
            return;
        }

        long shift = videoData.timeCodeIn.toInstant().getMillis();
        // The behavior may replace the requested position; the result is shifted by timeCodeIn
        // into player milliseconds, as in playAt.
        Instant seekedTime = getBehavior().onSeekCalled(this, position, timeResolver);
        long milliseconds = timeResolver.convertPositionToLong(seekedTime);

        milliseconds -= shift;

        // Seeks only when the target differs from the player's position, but the seek event is
        // tracked either way.
        if (milliseconds != videoPlayer.getPosition()) {
            videoPlayer.seek(milliseconds);
        }

        tracker.trackEvent(new AnalyticsCoreEvents.AnalyticsVideoSeek());
    }

    @Override
    public void setPlayerBehaviorSelector(IDivaPlayerBehaviorSelector<Instant> videoPlayerBehaviorSelector) {

        if (disposed) {
            return;
        }

        // A null selector is ignored and the previous one stays in place.
        if (videoPlayerBehaviorSelector != null) {
            synchronized (videoPlayerBehaviorLock) {
                this.videoPlayerBehaviorSelector = videoPlayerBehaviorSelector;
            }
        }
    }

    @Override
    public IDivaPlayerBehaviorSelector<Instant> getPlayerBehaviorSelector() {
        IDivaPlayerBehaviorSelector<Instant> selector;
        synchronized (videoPlayerBehaviorLock) {
            selector = videoPlayerBehaviorSelector;
        }
        return selector;
    }

    @Override
    public void setStartupPosition(Instant position) {
        // The position is only stored here; it takes effect on the next play(), and playAt or
        // playLive clear it.
        startupPosition = position;
    }

    @Override
    public Instant getStartupPosition() {
        return startupPosition;
    }

    // endregion

    // region Private behavior methods

    private void protectVideoSource() {

        // Set true by a source change or endPlay and false by reset(); otherwise the loaded URI is
        // kept.
        if (!needSourceProtection) {
            return;
        }

        // The loaded URL comes from the source protector for the current video data.
        String videoUrl = videoSourceProvider.videoSourceFor(videoData);
        videoPlayer.setUri(Uri.parse(videoUrl));
        needSourceProtection = false;
    }

    /**
     * Example: timeCodeIn 1,000,000, trimIn 5,000, no trimOut, a player duration of 600,000 and a
     * position of 30,000 give start 1,005,000, end 1,600,000 and current 1,030,000 before
     * conversion to Instant.
     */
    private DivaPlayerContext<Instant> buildPlayerContext(VideoData video, long overridePosition) {

        long currentPosition = videoPlayer.getPosition();
        long tcin = video.timeCodeIn.toInstant().getMillis();
        long trimin = video.trimIn ==null ? 0L : video.trimIn.toStandardDuration().getMillis() ;
        long trimout = video.trimOut ==null ? 0L : video.trimOut.toStandardDuration().getMillis() ;

        // without a trim out, the player duration is used
        if(trimout <= 0){
            trimout = videoPlayer.getDuration();
        }

        Instant tratstart = timeResolver.convertLongToPosition(tcin + trimin);
        Instant traend = timeResolver.convertLongToPosition(tcin  + trimout);

        // A negative override means use the player's current position; otherwise the override is a
        // player offset in milliseconds.
        Instant tratcur = timeResolver.convertLongToPosition(overridePosition >= 0 ? overridePosition + tcin : currentPosition + tcin);

        return new DivaPlayerContext<Instant>(tratstart, tratcur, traend);
    }

    /**
     * Takes start, current and end from the behavior-adjusted context1 and the video bounds from
     * the freshly built context2, so the bounds reflect trim and duration rather than behavior
     * changes.
     */
    private DivaPlayerContext<Instant> rebuildPlayerContext(DivaPlayerContext<Instant> context1, DivaPlayerContext<Instant> context2) {
        return new DivaPlayerContext<Instant>(
                context1.getStartPosition(),
                context1.getCurrentPosition(),
                context1.getEndPosition(),
                context2.getStartPosition(),
                context2.getEndPosition()
        );
    }

    private void setPlayerContext(DivaPlayerContext<Instant> newPlayerContext) {

        // DivaPlayerContext.equals ignores the video bounds, so a change only in them neither
        // replaces the context nor notifies subscribers.
        if (disposed || (playerContext != null && playerContext.equals(newPlayerContext))) {
            return;
        }

        playerContext = newPlayerContext;

        externalPropertyChangedSubject.onNext("PlayerContext");
    }

    private void setLive(boolean live) {

        // Fires "Live" only on an actual change.
        if (disposed || this.live ==  live) {
            return;
        }

        this.live = live;

        externalPropertyChangedSubject.onNext("Live");
    }


    private IDivaPlayerBehavior<Instant> getBehavior() {
        IDivaPlayerBehaviorSelector<Instant> selector;
        synchronized (videoPlayerBehaviorLock) {
            selector = this.videoPlayerBehaviorSelector;
        }
        // The selector is read under the lock but asked for a behavior outside it, with the
        // current video data.
        return selector.getBehavior(videoData);
    }

    private int loadPlayerRelativePositionFromDeeplink(){

        int defaultValue = 0;

        // A missing key yields 0, which ready handling treats as no offset because it needs a
        // positive value.
        return bundle.getInt(EXTRA_DEEPLINK_RELATIVE, defaultValue);
    }

    private Instant loadPlayerAbsolutePositionFromDeeplink() {
        Instant instant = null;
        String text = bundle.getString(EXTRA_DEEPLINK_ABSOLUTE);
        if(text != null && !text.equals("")){
            try{
                instant = new Instant(deeplinkDateFormat.parse(text).getTime());
                // Blanks the argument after a successful parse, so a later read of the same bundle
                // skips it; a parse failure is logged, returns null and leaves the entry in place.
                bundle.putString(EXTRA_DEEPLINK_ABSOLUTE,"");
            }
            catch (Exception ex){
                logger .error("failed reading deeplink, exception: "+ex);
            }
        }
        return instant;
    }

    private void trackPlayerContext() {
        long current = timeResolver.convertPositionToLong(playerContext.getCurrentPosition());
        long start = timeResolver.convertPositionToLong(playerContext.getVideoStartPosition());
        long end = timeResolver.convertPositionToLong(playerContext.getVideoEndPosition());

        // Example: start 1,000,000, end 1,600,000 and current 1,150,000 give 25 percent, a time of
        // 150 s and a duration of 600 s.
        int percent = (int) (100f * (current-start) / (end-start));
        int minutes = (int) ((current-start)/1000)/60;

        trackGenericTime((int)((current-start)/1000), (int)((end-start)/1000));
        trackMilestone(percent);
        trackTime();

    }

    private void trackGenericTime(int time, int duration) {
        tracker.setGenerigArgument("duration",duration);
        tracker.setGenerigArgument("time", time);
    }

    private void trackMilestone(int percent){

        if(live){
            return;
        }

        // Reports every threshold the percent has reached, starting after the last reported index.
        // For example, index 0 with 60 percent reports 25 and 50 and leaves the index at 2. The
        // index only grows, so no threshold is reported twice.
        for (int index = trackMilestoneIndex+1; index < trackMilestones.length; ++index) {
            if (percent >= trackMilestones[index])
            {
                trackMilestoneIndex = index;
                tracker.trackEvent(new AnalyticsCoreEvents.AnalyticsVideoMilestone(trackMilestones[index]));

            }
        }
    }

    private void trackTime(){
        long now = System.currentTimeMillis();
        // At most one time event per two minutes (120,000 ms) of wall-clock time while progress
        // updates arrive.
        if(now >= trackMinutes + 2*60*1000){
            trackMinutes = now;
            tracker.trackEvent(new AnalyticsCoreEvents.AnalyticsVideoTime());
        }
    }

    private void trackPlayerStatus(PlayerStatus status){
        // Only Prepared and PlaybackCompleted produce events; other statuses are ignored.
        switch (status){
            case Prepared: tracker.trackEvent(new AnalyticsCoreEvents.AnalyticsVideoStart()); break;
            case PlaybackCompleted: tracker.trackEvent(new AnalyticsCoreEvents.AnalyticsVideoEnd()); break;
        }
    }

    // endregion

    static {
        // Deeplink text has no zone in the pattern, so it is read as UTC with an English locale.
        deeplinkDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH);
        deeplinkDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

        bypassProperties = Arrays.asList("PlayerContext", "PlayerStatus", "View", "Buffering");
    }


}
