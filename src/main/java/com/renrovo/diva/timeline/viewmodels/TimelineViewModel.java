/*
 * Turns the state of a player control into bindable timeline properties, and turns user actions
 * into player calls. The constructor subscribes to the player's property changes and to an
 * approval stream combined with video data. Player changes go through onPlayerSomethingChanged,
 * which recomputes button states, buffering and live flags, the slider value and the start,
 * current and end durations; spoiler visibility is driven by onDataChanged. Each setter raises a
 * property-change event only when the stored value actually changes, and some also raise events
 * for properties derived from them. While a seek is in progress, player updates leave the slider
 * value alone, so the user's drag is not overwritten.
 */
package com.renrovo.diva.timeline.viewmodels;

import com.renrovo.analytics.IAnalyticsEventTracker;
import com.renrovo.analytics.core.AnalyticsCoreEvents;
import com.renrovo.core.ActionItem;
import com.renrovo.core.interfaces.IActionItemStore;
import com.renrovo.core.interfaces.IDataApprover;
import com.renrovo.core.interfaces.IVisualCueService;
import com.renrovo.diva.interactive.VideoData;
import com.renrovo.diva.interactive.ViewModel;
import com.renrovo.diva.reactive.IDisposable;
import com.renrovo.diva.reactive.IObservable;
import com.renrovo.diva.reactive.Observables;
import com.renrovo.diva.reactive.Observer;
import com.renrovo.diva.reactive.Predicate;
import com.renrovo.diva.reactive.Tuple;
import com.renrovo.playback.DivaPlayerContext;
import com.renrovo.playback.PlayerStatus;
import com.renrovo.playback.bootstrap.DefaultTimeValueResolver;
import com.renrovo.playback.interfaces.IDivaPlayerControl;
import com.renrovo.playback.interfaces.IDivaPlayerTimeValueResolver;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.Duration;
import org.joda.time.Instant;

public class TimelineViewModel extends ViewModel {
	
	
    /**
     * Distance in milliseconds (20 seconds) from the video end within which a live stream counts
     * as "live now" rather than replay.
     */
    private static final int LIVE_TOLERANCE = 20 * 1000;
	private IDivaPlayerControl<Instant> divaPlayerControl;
	private float minimumValue;
	private float maximumValue;
	private float value;
	/**
	 * Last sampled player position and the wall-clock time of that sample, kept between player
	 * updates to detect whether playback is really advancing.
	 */
	private Instant oldPosition;
	private Instant oldSampleTime;
	private boolean isAbleToPlay;
	private boolean isAbleToPause;
	private boolean isLiveNow;
	private boolean isReplayMode;
	private boolean isNotReady;
	private boolean isFinished;
	private boolean isBuffering;
	private boolean isLive;
	private boolean isSeekAllowed;
	private boolean disposed;
	private Duration startInstant;
	private Duration currentInstant;
	private Duration endInstant;
	private IDisposable playerSubscription;
	private IDisposable videoDataSubscription;
	private IDivaPlayerTimeValueResolver<Instant> timeValueResolver;
	/**
	 * Set by doStartSeek and cleared by doEndSeek; while true, player updates do not overwrite the
	 * slider value.
	 */
	private boolean isSeekStarted;
	/**
	 * Starts true; doSpoiler sets it false after running the spoiler action.
	 */
	private boolean spoilerEnabled = true;
    private boolean spoilerVisible = false;
    private boolean spoilerEnabledFromConfig;
    private boolean startSpoiledFromConfig;
    private float zoomPercent;
    private float minimumZoomPercent;
    private float maximumZoomPercent;
    private int containerWidth;
    private int fillWidth;
    private ActionItem zoomAction;
    private ActionItem settingsAction;
    private ActionItem spoilerAction;
    private int seekBackMilliseconds;

    /**
     * Zoom step and zoom bounds in percent; the KMIN and KMAX values are the default slider range.
     */
    private static final float KZOOMINOUTDELTAPERCENT = 50;  // per cento
    private static final float KMINZOOMPERCENT = 100; // per cento
    private static final float KMAXZOOMPERCENT = 500; // per cento
    private static final float KMIN = 0;
    private static final float KMAX = 100;

    private IAnalyticsEventTracker tracker;

    private void setBuffering(boolean value) {
        if (this.isBuffering == value)
            return;
        this.isBuffering = value;
        this.raisePropertyChanged("Buffering");
    }
    
    private void setLive(boolean value) {
        if (this.isLive == value)
            return;
        this.isLive = value;
        this.raisePropertyChanged("Live");
    }
 
    private void setLiveNow(boolean value) {
        if (this.isLiveNow == value)
            return;
        this.isLiveNow = value;
        this.raisePropertyChanged("LiveNow");
    }
    private void setReplayMode(boolean value) {
        if (this.isReplayMode == value)
            return;
        this.isReplayMode = value;
        this.raisePropertyChanged("ReplayMode");
    }

    private IVisualCueService visualCueService;
    /**
     * Matches a false approval value; takeUntil uses it to end the approval stream at the first
     * false.
     */
    private Predicate<Boolean> untilIsFalse = new Predicate<Boolean>() {
        public Boolean invoke(Boolean isEnable) {
            return !isEnable;
        }
    };

    /**
     * Lets only true approval values reach combineLatest.
     */
    private Predicate<Boolean> isTrue = new Predicate<Boolean>() {
        public Boolean invoke(Boolean isEnable) {
            return isEnable;
        }
    };
    
    /**
     * Starts the slider range at 0..100 and the zoom at its minimum of 100 percent. Actions are
     * looked up by name in the store and may be null; the do* methods that use them check for
     * this.
     */
    public TimelineViewModel(
            IDivaPlayerControl<Instant> divaPlayerControl_,
            IActionItemStore actionStore,
            IAnalyticsEventTracker analyticsEventTracker,
            String settingsActionName,
            String zoomActionName,
            String spoilerActionname,
            final IVisualCueService visualCueService_,
            IObservable<VideoData> videoDataWhenAuthorizedStream,
            boolean spoilerEnabled,
            boolean startSpoiled,
            final IDataApprover dataApprover,
            int seekBackMilliseconds)
    {
        tracker = analyticsEventTracker;
        minimumValue = KMIN;
        maximumValue = KMAX;
        value = KMIN;
        startInstant = Duration.ZERO;
        currentInstant = Duration.ZERO;
        endInstant = Duration.ZERO;
        timeValueResolver = new DefaultTimeValueResolver();
        this.divaPlayerControl = divaPlayerControl_;
        // Seeds the previous position at year 0 UTC, so the first sample sees a very large
        // position delta.
        oldPosition = new DateTime(0, 1, 1, 0, 0, 0,0, DateTimeZone.UTC).toInstant();
        oldSampleTime = Instant.now();
        zoomAction = actionStore.get(zoomActionName);
        settingsAction = actionStore.get(settingsActionName);
        spoilerAction = actionStore.get(spoilerActionname);
        spoilerEnabledFromConfig = spoilerEnabled;
        startSpoiledFromConfig = startSpoiled;
        zoomPercent =  KMINZOOMPERCENT;
        minimumZoomPercent = KMINZOOMPERCENT;
        maximumZoomPercent = KMAXZOOMPERCENT;
        fillWidth = 0;
        containerWidth = 0;
        visualCueService = visualCueService_;
        this.seekBackMilliseconds = seekBackMilliseconds;
        
        // observe the data stream that may require spoilerEnabled
        this.videoDataSubscription = Observables.<Boolean>from(dataApprover)
                .takeUntil(untilIsFalse)
                .where(isTrue)
                .combineLatest(videoDataWhenAuthorizedStream)
                .subscribe(new Observer<Tuple.Pair<Boolean, VideoData>>() {
	        	
			public void onNext(final Tuple.Pair<Boolean, VideoData> result) {
                onDataChanged(result);
            }
        });
        
        // observe player
        this.playerSubscription = Observables.<String>from(this.divaPlayerControl).where(new Predicate<String>() {
            public Boolean invoke(String arg) {
                return arg.equalsIgnoreCase("playerstatus")
                        || arg.equalsIgnoreCase("playercontext")
                        || arg.equalsIgnoreCase("buffering")
                        || arg.equalsIgnoreCase("live");
            }
        }).subscribe(this, "onPlayerSomethingChanged");
        
        // emulates a player change in order to activate timeline...
        this.onPlayerSomethingChanged("");
    }
    
    /**
     * Decides spoiler visibility. The spoiler is hidden when config disables it, when the approval
     * value is false, when the asset state is 2, or when config says to start spoiled; otherwise
     * it is shown.
     */
    private void onDataChanged(final Tuple.Pair<Boolean, VideoData> data)
    {
    	// Events may still arrive after dispose has run, so they are ignored once disposed.
    	if (disposed) {
            return;
        }
        
        final VideoData videoData = data.getSecondValue();

        if (!spoilerEnabledFromConfig || !data.getFirstValue()) {
        	this.setSpoilerVisible(false);
            return;
        }

        // asset state 2: no spoiler
        if (videoData.assetState == 2) {
        	this.setSpoilerVisible(false);
            return;
        }

        if (startSpoiledFromConfig) {
        	this.setSpoilerVisible(false);
            return;
        } else {
        	this.setSpoilerVisible(true);
        }

        // Runs only when the spoiler was made visible; setSpoilerEnabled raises an event only if
        // the value differs.
        if (this.spoilerEnabled) {
            this.setSpoilerEnabled(true);
            return;
        }
        
    }

    /**
     * Recomputes all playback-derived properties from one snapshot of player status and context;
     * the property name that triggered the call is not used.
     */
    private void onPlayerSomethingChanged(String playerProperty)
    {
        PlayerStatus status = this.divaPlayerControl.getPlayerStatus();
        boolean play = status == PlayerStatus.Paused || status == PlayerStatus.Prepared;
        boolean pause = status == PlayerStatus.Playing;

        DivaPlayerContext<Instant> context = this.divaPlayerControl.getPlayerContext();
        // Playback counts as advancing when the position moved more than half of the wall-clock
        // time since the last sample. Example: 1000 ms elapsed with 600 ms of position movement is
        // advancing; 400 ms of movement is not.
        boolean isAdvancing = ((context.getCurrentPosition().getMillis() - oldPosition.getMillis()) > ((Instant.now().getMillis() - oldSampleTime.getMillis()) / 2));
        boolean isAdvancingPlayng = isAdvancing && (this.divaPlayerControl.getPlayerStatus() == PlayerStatus.Playing);
        // Status Playing without advancing is treated as a stall, and feeds the NotReady flag
        // below.
        boolean isInStall = (this.divaPlayerControl.getPlayerStatus() == PlayerStatus.Playing) && (isAdvancing == false);
        boolean notReady = this.divaPlayerControl.getPlayerStatus() == PlayerStatus.Preparing;
        boolean isFinish = this.divaPlayerControl.getPlayerStatus() == PlayerStatus.PlaybackCompleted;

        // Stores this sample so the next call measures against it.
        oldPosition = context.getCurrentPosition();
        oldSampleTime = Instant.now();

        Instant zeroTime = new DateTime(0, 1, 1, 0, 0, 0, 0, DateTimeZone.UTC).toInstant();
        Instant currentTime = context.getCurrentPosition().toDateTime(DateTimeZone.UTC).toInstant();
        Instant startTime = context.getStartPosition().toDateTime(DateTimeZone.UTC).toInstant();
        Instant endTime = context.getEndPosition().toDateTime(DateTimeZone.UTC).toInstant();
        Instant videoEndTime = context.getVideoEndPosition().toDateTime(DateTimeZone.UTC).toInstant();

        this.setFinished(isFinish);
        this.setPlayButtonEnabled(play);
        this.setPauseButtonEnabled(pause);
        this.setBuffering(this.divaPlayerControl.isBuffering());
        
        // setLive must run before the two flags below, because they read this.isLive.
        this.setLive(this.divaPlayerControl.isLive());

        // Offset from the video end, clamped at 0. Example: an offset of 25000 ms gives replay
        // mode; 5000 ms gives live now. Neither flag is set when not live.
        long liveOffset = videoEndTime.getMillis() - currentTime.getMillis();
        if (liveOffset < 0) {
            liveOffset = 0;
        }
        this.setReplayMode(this.isLive && (liveOffset >= LIVE_TOLERANCE));
        this.setLiveNow(this.isLive && (liveOffset < LIVE_TOLERANCE));

        if (!this.isSeekStarted) {
            // The resolver maps currentTime within start..end onto minimumValue..maximumValue,
            // which is 0..100 by default.
            this.setValue(timeValueResolver.getValueFromTime(currentTime, startTime, endTime, minimumValue, maximumValue));
        }

        if (this.isSeekStarted || isAdvancingPlayng) {
            // During a seek, or while playback advances, the displayed time is derived back from
            // the slider value, so the time label follows the slider.
            currentTime = timeValueResolver.getTimeFromValue(this.value, startTime, endTime, minimumValue, maximumValue);
        }

        this.setNotReady(isInStall || notReady);

        // Live streams report absolute offsets from year 0 UTC. Other streams measure from
        // startTime, so their start is zero and their end equals the content length. A current
        // time before the start is clamped to the start in both cases.
        if (this.isLive) {
            this.setStartInstant(new Duration(zeroTime, startTime));
            if (currentTime.isBefore(startTime)) {
            	this.setCurrentInstant(new Duration(zeroTime, startTime));
            } else {
            	this.setCurrentInstant(new Duration(zeroTime, currentTime));
            }
            this.setEndInstant(new Duration(zeroTime, endTime));
        }
        else {
            this.setStartInstant(new Duration(startTime, startTime));
            if (currentTime.isBefore(startTime)) {
            	this.setCurrentInstant(new Duration(startTime, startTime));
            } else {
            	this.setCurrentInstant(new Duration(startTime, currentTime));
            }
            this.setEndInstant(new Duration(startTime, endTime));
        }
    }

    @Override
    public void dispose() {
        // The parent dispose runs on every call; the guard below keeps the subscription teardown
        // to the first call only.
        super.dispose();

        if (this.disposed) {
            return;
        }

        this.disposed = true;

        this.playerSubscription.dispose();
        
         if (this.videoDataSubscription != null) {
             this.videoDataSubscription.dispose();
         }
          this.videoDataSubscription = null;
         
        // After these fields are cleared, the player-facing do* methods can no longer be called.
        this.divaPlayerControl = null;
        this.playerSubscription = null;
        this.timeValueResolver = null;
    }
    
    /**
     * Toggles the settings action: cancels it if it is running, otherwise runs it. Does nothing if
     * no action with that name was found.
     */
    public void doEnableSettings() {
        if (null == this.settingsAction) {
            return;
        }

        if (this.settingsAction.isRunning() == true) {
            this.settingsAction.cancel();
        } else {
            this.settingsAction.run();
        }
    }

    public void doEnableZoom() {
        if (null == this.zoomAction) {
            return;
        }
        if (this.zoomAction.isRunning() == true) {
            this.zoomAction.cancel();
        } else {
            this.zoomAction.run();
        }
    }
    
    /**
     * The flag is cleared first so that later player updates drive the slider again. The chosen
     * value is converted back to a time over the context's start and end positions, and the player
     * seeks there.
     */
    public void doEndSeek() {
    	this.isSeekStarted = false;
        DivaPlayerContext<Instant> context = this.divaPlayerControl.getPlayerContext();
        Instant seekTime = this.timeValueResolver.getTimeFromValue(this.value, context.getStartPosition(), context.getEndPosition(), this.minimumValue, this.maximumValue);
        this.divaPlayerControl.seek(seekTime);
    }
    
    public void doPause() {
        this.divaPlayerControl.pause();
        // Analytics:	TIMELINE
        		this.tracker.trackEvent(
        		new AnalyticsCoreEvents.AnalyticsTimelineButton("pause"));
    }

    public void doPlay() {
        this.divaPlayerControl.play();
        // Analytics:	TIMELINE
        		this.tracker.trackEvent(
        		new AnalyticsCoreEvents.AnalyticsTimelineButton("play"));
    }
    
    public void doSeekAbsolute(Instant time) {
        this.divaPlayerControl.seek(time);
    }
    
    public void doSeekBack() {
        DivaPlayerContext<Instant> context = this.divaPlayerControl.getPlayerContext();
        // Seeks seekBackMilliseconds before the current position; it is not clamped to the start
        // here.
        Instant seekTime = context.getCurrentPosition().minus(seekBackMilliseconds);
        this.divaPlayerControl.seek(seekTime);
    }
    
    public void doSeekEnd() {
        DivaPlayerContext<Instant> context = this.divaPlayerControl.getPlayerContext();
        // Jumps to the video end position, not the timeline end position.
        this.divaPlayerControl.seek(context.getVideoEndPosition());
    }

    public void doSeekRelative(Duration duration) {
        DivaPlayerContext<Instant> context = this.divaPlayerControl.getPlayerContext();
        // The duration is an offset from the context's start position, not from the current
        // position.
        this.divaPlayerControl.seek(context.getStartPosition().plus(duration));
    }
    
    public void doSpoiler() {
        if (null == this.spoilerAction) {
            return;
        }

        // Disables the spoiler once its action has run.
        this.spoilerAction.run();
        this.setSpoilerEnabled(false);
    }
    
    public void doStartSeek() {
        this.isSeekStarted = true;
    }

    public void doZoomCenter() {
        // Resets the zoom to the minimum, which isZoomed treats as not zoomed.
        this.setZoomPercent(this.minimumZoomPercent);
    }

    public void doZoomIn() {
        // Steps of 50 percent, clamped by setZoomPercent. Example: 480 goes to 500, and at 500
        // nothing changes.
        this.setZoomPercent(this.zoomPercent + KZOOMINOUTDELTAPERCENT);
    }

    public void doZoomOut() {
        this.setZoomPercent(this.zoomPercent - KZOOMINOUTDELTAPERCENT);
    }
    
    public Integer getContainerWidth() {
        return this.containerWidth;
    }
    
    public Duration getCurrentInstant() {
       return this.currentInstant;
    }

    /**
     * Clamped to zero when the current instant is before the start.
     */
    public Duration getElapsedDuration() {
        if (this.currentInstant.compareTo(this.startInstant) < 0) {
            return Duration.ZERO;
        }
        return new Duration(this.currentInstant.getMillis() - this.startInstant.getMillis());
    }
    
    public Duration getEndInstant() {
        return this.endInstant;
    }

    public Integer getFillWidth() {
        return this.fillWidth;
    }

    public Float getMaximumValue() {
        return this.maximumValue;
    }

    public Float getMaximumZoomPercent() {
        return this.maximumZoomPercent;
    }

    public float getMinimumValue() {
        return this.minimumValue;
    }
    
    public Float getMinimumZoomPercent() {
        return this.minimumZoomPercent;
    }

    /**
     * Clamped to zero when the current instant is past the end.
     */
    public Duration getRemainingDuration() {
        if (this.endInstant.compareTo(this.currentInstant) < 0) {
            return Duration.ZERO;
        }
        return new Duration(this.endInstant.getMillis() - this.currentInstant.getMillis());
    }

    public Duration getStartInstant() {
        return this.startInstant;
    }

    public Float getValue() {
        return this.value;
    }

    /**
     * Three copies of the single value; setValues reads only the middle element.
     */
    public Float[] getValues() {
        return new Float[] {this.value, this.value, this.value};
    }

    public Float getZoomPercent() {
        return this.zoomPercent;
    }

    public Boolean isBuffering() {
        return this.isBuffering;
    }

    public Boolean isFinished() {
        return this.isFinished;
    }
    
    public Boolean isLive() {
        return this.isLive;
    }
    
    public Boolean isLiveNow() {
        return this.isLiveNow;
    }
    
    public Boolean isNotReady() {
        return this.isNotReady;
    }
    
    public Boolean isPauseButtonEnabled() {
        return this.isAbleToPause;
    }

    public Boolean isPlayButtonEnabled() {
        return this.isAbleToPlay;
    }

    public Boolean isReplayMode() {
        return this.isReplayMode;
    }

    /**
     * IsAllowed mai true
     * 
     */
    public Boolean isSeekAllowed() {
        return false;
    }

    public boolean isSpoilerEnabled() {
        return this.spoilerEnabled;
    }
    
    public boolean isSpoilerVisible() {
        return this.spoilerVisible;
    }

    public boolean isZoomed() {
        return this.zoomPercent != this.minimumZoomPercent;  
    }

    /**
     * Also recomputes the fill width, which scales with the container width.
     */
    public void setContainerWidth(Integer value) {
        if (this.containerWidth == value) {
            return;
        }

        this.containerWidth = value;
        this.raisePropertyChanged("ContainerWidth");

        // Fill width is (value - min) * width / (max - min), truncated to int. Example: value 25,
        // range 0..100, width 400 gives 100.
        this.setFillWidth((int) ((((this.value - this.minimumValue) * this.containerWidth) / (this.maximumValue - this.minimumValue))));
    }
    
    /**
     * Also raises Value, because the value's meaning depends on the range; the fill width is not
     * recomputed here.
     */
    public void setMaximumValue(Float value) {
        if (value == this.maximumValue) {
            return;
        }

        this.maximumValue = value;
        this.raisePropertyChanged("MaximumValue");
        this.raisePropertyChanged("Value");
    }
    
    public void setMaximumZoomPercent(Float value) {
        if (value == this.maximumZoomPercent) {
            return;
        }

        this.maximumZoomPercent = value;
        this.raisePropertyChanged("MaximumZoomPercent");
    }

    private void setFillWidth(Integer value) {
        if (this.fillWidth == value) {
            return;
        }

        this.fillWidth = value;
        this.raisePropertyChanged("FillWidth");
    }
    
    private void setFinished(boolean value) {
        if (this.isFinished == value) {
            return;
        }

        this.isFinished = value;
        this.raisePropertyChanged("Finished");
    }

    public void setMinimumValue(float value) {
        if (value == this.minimumValue) {
            return;
        }

        minimumValue = value;
        this.raisePropertyChanged("MinimumValue");
        this.raisePropertyChanged("Value");
    }
    
    public void setMinimumZoomPercent(Float value) {
        if (value == this.minimumZoomPercent) {
            return;
        }

        this.minimumZoomPercent = value;
        this.raisePropertyChanged("MinimumZoomPercent");
    }

    /**
     * RemainingDuration and ElapsedDuration are computed from this field, so both are raised as
     * well.
     */
    private void setCurrentInstant(Duration value) {
        if (this.currentInstant.equals(value)) {
            return;
        }
        
        this.currentInstant = value;
        this.raisePropertyChanged("CurrentInstant");
        this.raisePropertyChanged("RemainingDuration");
        this.raisePropertyChanged("ElapsedDuration");
    }

    /**
     * RemainingDuration depends on the end, so it is raised too.
     */
    private void setEndInstant(Duration value) {
        if (this.endInstant.equals(value)) {
            return;
        }
        this.endInstant = value;
        this.raisePropertyChanged("EndInstant");
        this.raisePropertyChanged("RemainingDuration");
    }

    /**
     * Shows or hides the visual cue before storing the flag, and only when the flag actually
     * changes.
     */
    private void setNotReady(boolean value) {
        if (this.isNotReady== value) {
            return;
        }

        if (value == false) {
            visualCueService.hideCue();
        } else {
            visualCueService.showCue();
        }

        this.isNotReady = value;
       this.raisePropertyChanged("NotReady");
    }

    public void setPauseButtonEnabled(boolean value) {
        if (this.isAbleToPause == value) {
            return;
        }

        this.isAbleToPause = value;
        this.raisePropertyChanged("PauseButtonEnabled");
    }
    
    private void setPlayButtonEnabled(boolean value) {
        if (this.isAbleToPlay == value) {
            return;
        }

        this.isAbleToPlay = value;
        this.raisePropertyChanged("PlayButtonEnabled");
    }

    public void setSeekAllowed(boolean value) {
        if (value == this.isSeekAllowed) {
            return;
        }

        this.isSeekAllowed = value;
        this.raisePropertyChanged("SeekAllowed");
    }

    public void setSpoilerEnabled(boolean value) {
        if (this.spoilerEnabled == value) {
            return;
        }

        this.spoilerEnabled = value;
        this.raisePropertyChanged("SpoilerEnabled");
    }
    
    public void setSpoilerVisible(boolean value) {
        if (this.spoilerVisible == value) {
            return;
        }

        this.spoilerVisible = value;
        this.raisePropertyChanged("SpoilerVisible");
    }
    
    /**
     * ElapsedDuration depends on the start, so it is raised too.
     */
    private void setStartInstant(Duration value) {
        if (this.startInstant.equals(value)) {
            return;
        }

        this.startInstant = value;
        this.raisePropertyChanged("StartInstant");
        this.raisePropertyChanged("ElapsedDuration");
    }

    /**
     * Raises both Value and Values, because getValues is derived from the same field, then updates
     * the fill width.
     */
    public void setValue(Float value) {
        if (value == this.value) {
            return;
        }

        this.value = value;
        this.raisePropertyChanged("Value");
        this.raisePropertyChanged("Values");

        this.setFillWidth((int) ((((this.value - this.minimumValue) * this.containerWidth) / (this.maximumValue - this.minimumValue))));
    }

    /**
     * Takes the middle element of the array, matching the layout of getValues; it raises events
     * even when the value is unchanged.
     */
    public void setValues(Float[] values) {
        this.value = values[1];
        this.raisePropertyChanged("Value");
        this.raisePropertyChanged("Values");

        this.setFillWidth((int) ((((this.value - this.minimumValue) * this.containerWidth) / (this.maximumValue - this.minimumValue))));
    }

    /**
     * Captures the "at minimum" state before the change, so Zoomed is raised only when the zoom
     * moves onto or off the minimum.
     */
    public void setZoomPercent(Float value) {
        boolean isZoomCenter = this.zoomPercent == this.minimumZoomPercent;

        float newValue = value;
        if (newValue == this.zoomPercent) {
            return;
        }
        // Clamps to the minimum..maximum zoom range. If clamping lands on the current zoom, the
        // early return below skips raising events.
        if (newValue < this.minimumZoomPercent) {
            newValue = this.minimumZoomPercent;
        } else {
            if (newValue > this.maximumZoomPercent) {
                newValue = this.maximumZoomPercent;
            }
        }
        if (newValue == this.zoomPercent) {
            return;
        }

        this.zoomPercent = newValue;

        boolean isZoomCenterNew = this.zoomPercent == this.minimumZoomPercent;

        this.raisePropertyChanged("ZoomPercent");

        if (isZoomCenterNew != isZoomCenter) {
            this.raisePropertyChanged("Zoomed");
        }
    }

}
