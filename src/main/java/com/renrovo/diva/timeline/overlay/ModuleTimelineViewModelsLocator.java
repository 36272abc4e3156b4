/*
 * Builds and hands out the aggregate timeline view model for a player overlay and registers its
 * binding converters and overlay-opening actions. After injection, created() loads the settings,
 * creates the time resolver, registers four value converters on the view binder and puts one
 * action item per configured layout into the action store. The first getViewModel() call then
 * builds the timeline, marker, thumbnail, tick and team child view models from push-engine
 * collections and player contexts, and later calls return the same instance. dispose() tears down
 * the team subscription and the aggregate, after which getViewModel() would build a new one.
 */
package com.renrovo.diva.timeline.overlay;

import android.content.Context;
import android.text.format.DateUtils;

import com.renrovo.analytics.IAnalyticsEventTracker;
import com.renrovo.core.OverlayOpenerActionItem;
import com.renrovo.core.interfaces.IActionItemStore;
import com.renrovo.core.interfaces.IDataApprover;
import com.renrovo.core.interfaces.IOverlayManager;
import com.renrovo.core.interfaces.IPopoverManager;
import com.renrovo.core.interfaces.IPushEngineProxy;
import com.renrovo.core.interfaces.IVisualCueService;
import com.renrovo.data.ImageResolver;
import com.renrovo.data.ScoreEntry;
import com.renrovo.data.TimelineEntry;
import com.renrovo.diva.binding.converters.IValueConverter;
import com.renrovo.diva.binding.interfaces.IViewBinder;
import com.renrovo.diva.common.ILogger;
import com.renrovo.diva.common.NullLogger;
import com.renrovo.diva.interactive.UiThreadScheduler;
import com.renrovo.diva.interactive.VideoData;
import com.renrovo.diva.ioc.IInjector;
import com.renrovo.diva.pushengine.ChangedAction;
import com.renrovo.diva.pushengine.CollectionEvent;
import com.renrovo.diva.reactive.Func;
import com.renrovo.diva.reactive.IDisposable;
import com.renrovo.diva.reactive.IObservable;
import com.renrovo.diva.reactive.Observables;
import com.renrovo.diva.reactive.Observer;
import com.renrovo.diva.reactive.Predicate;
import com.renrovo.diva.timeline.models.TimelineMarker;
import com.renrovo.diva.timeline.models.TimelineTapBarEntry;
import com.renrovo.diva.timeline.viewmodels.AggregateViewModel;
import com.renrovo.diva.timeline.viewmodels.MarkersViewModel;
import com.renrovo.diva.timeline.viewmodels.TeamViewModel;
import com.renrovo.diva.timeline.viewmodels.ThumbnailsViewModel;
import com.renrovo.diva.timeline.viewmodels.TimelineViewModel;
import com.renrovo.playback.DivaPlayerContext;
import com.renrovo.playback.bootstrap.DefaultTimeValueResolver;
import com.renrovo.playback.interfaces.IDivaPlayerControl;
import com.renrovo.playback.interfaces.IDivaPlayerTimeValueResolver;
import com.renrovo.playback.viewmodels.TransformableCollection;
import com.renrovo.settings.ISettingsProvider;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.Duration;
import org.joda.time.Instant;

public class ModuleTimelineViewModelsLocator implements IModuleTimelineViewModelsLocator, IDisposable
{
    // //////////////////////////////////////////////////////////////////////////////////////
    // injected dependencies

    @IInjector.Inject
    private ModuleTimelineConfig config;
    @IInjector.Inject
    private IDataApprover dataApprover;
    @IInjector.Inject
    private IActionItemStore actionStore;
    @IInjector.Inject
    private IVisualCueService visualCueService;
    @IInjector.Inject
    private IPushEngineProxy proxy;
    @IInjector.Inject
    private IViewBinder viewBinder;
    @IInjector.Inject
    private ImageResolver imageResolver;
    @IInjector.Inject
    private IDivaPlayerControl<Instant> divaPlayer;
    @IInjector.Inject
    private IObservable<DivaPlayerContext<Instant>> playerContexts;
    @IInjector.Inject
    private IPopoverManager popoverManager;
    @IInjector.Inject
    private IOverlayManager overlayManager;
    @IInjector.Inject
    private ISettingsProvider settingsProvider;
    @IInjector.Inject
    private IAnalyticsEventTracker tracker;
    @IInjector.Inject
    private Context context;
    /**
     * Starts as the null logger, so the field holds a usable object even if injection supplies
     * nothing.
     */
    @IInjector.Inject
    private ILogger logger = NullLogger.instance;
    @IInjector.Inject
    private IObservable<VideoData> videoData;

    // //////////////////////////////////////////////////////////////////////////////////////
    // members

    private boolean disposed;
    /**
     * Pulled in created(); createViewModel() reads seekBackMilliseconds from it, so the view model
     * can only be built after injection has completed.
     */
    private ModuleTimelineSettings settings;
    /**
     * Set in created() and used by the marker mapping function, which maps an entry time onto the
     * 0..1 range of the player's current start and end.
     */
    private IDivaPlayerTimeValueResolver<Instant> timeValueResolver;
    /**
     * Built lazily by createViewModel(); null both before the first getViewModel() call and after
     * dispose().
     */
    private AggregateViewModel viewModel;
    private TimelineViewModel timelineViewModel;
    /**
     * Subscription to the data approver that attaches the team view model; dispose() releases it.
     */
    private IDisposable teamSubscription;

    private Predicate<TimelineEntry> isTimelineEntryMarker;
    private Predicate<TimelineEntry> isTimelineEntryHome;
    private Predicate<TimelineEntry> isTimelineEntryAway;
    private Predicate<TimelineEntry> isTimelineEntryBoth;
    private Func<TimelineEntry, TimelineMarker> timelineMarkerFromTimelineEntry;
    private Func<TimelineEntry, TimelineTapBarEntry> timelineTapBarFromTimelineEntry;
    /**
     * Orders two player contexts by their length (end minus start in milliseconds), so the tick
     * stream treats contexts with equal length as unchanged.
     */
    private Comparator<DivaPlayerContext<Instant>> durationFromPlayerContext;
    private Func<DivaPlayerContext<Instant>, CollectionEvent<TimelineEntry>> collectionEventFromPlayerContext;
    private Predicate<Boolean> untilIsFalse;
    private Predicate<Boolean> isTrue;


    // //////////////////////////////////////////////////////////////////////////////////////
    // converters

    private static IValueConverter timeToStringConverter = new IValueConverter()
	{

	    @Override
	    public Object convert(Object value, Class<?> targetType, Object parameter, Locale culture) 
	    {
	        // A null value shows as "--" rather than throwing on getClass().
	        if (value == null)
	            return "--";
	        
	        
	        // Exact class checks, so only Duration and Instant get time formatting and any other
	        // value falls back to toString().
	        if (value.getClass() == Duration.class)
	        {
	            Duration dur = (Duration)value;
	            if (dur.getStandardDays() > 150)
	            {
	                // a duration longer than 150 days is treated as an absolute datetime:
	                // it is shifted by the difference between 1/1/0 and 1/1/1970
	                // and passed to DateFormat.format(date)
		            Instant i0 = new DateTime(0,1,1,0,0,0,0, DateTimeZone.UTC).toInstant();
		            Instant i1970 = new DateTime(1970,1,1,0,0,0,0, DateTimeZone.UTC).toInstant();
	                return DateFormat.getTimeInstance().format(new Date(dur.getMillis() - new Duration(i0, i1970).getMillis()));
	            }
	            else
	            	return DateUtils.formatElapsedTime(dur.getMillis() / 1000);
	        }
	        else if (value.getClass() == Instant.class)
	        {
	            Instant nDate = (Instant) value;
	            // Instants are shown as a localized date and time in the default locale.
	            return DateFormat.getDateTimeInstance().format(nDate.toDate());
	        }
	        else
	        	return value.toString();
	    }

	    @Override
	    public Object convertBack(Object value, Class<?> targetType, Object parameter, Locale culture)
	    {
	        // One-way converter: binding a string back always yields null.
	        return null;
	    }
	};    
	
    private static IValueConverter zoomToIntConverter = new IValueConverter()
	{
	
	    @Override
	    public Object convert(Object value, Class<?> targetType, Object parameter, Locale locale) 
	    {
	        // Null maps to seekbar position 0.
	        if (value == null)
	            return 0;
	

	        // shift the zoom value down by 100 to get the seekbar position
	        return -100 + Math.round((Float)value);
	    }
	
	    @Override
	    public Object convertBack(Object value, Class<?> targetType, Object parameter, Locale locale)
	    {
	        if (value == null)
	            return 0.0f;
	        return (float)(100 + (int)value);
	    }
	};
	
    private static IValueConverter floatToIntConverter = new IValueConverter()
	{
	    @Override
	    public Object convert(Object value, Class<?> targetType, Object parameter, Locale locale) 
	    {
	        if (value == null)
	            return 0;
	        // Rounds to the nearest int, e.g. 2.6f gives 3; convertBack widens the int back to a
	        // float.
	        return Math.round((Float)value);
	    }
	
	    @Override
	    public Object convertBack(Object value, Class<?> targetType, Object parameter, Locale locale)
	    {
	        if (value == null)
	            return 0.0f;
	        return (float)(int)value;
	    }
	};
	
    private static IValueConverter zoomToPerConverter = new IValueConverter() {
    	// One optional decimal, so a zoom of 150 shows "1.5x" and 200 shows "2x".
    	private DecimalFormat df = new DecimalFormat("0.#");
    	
	    @Override
	    public Object convert(Object value, Class<?> targetType, Object parameter, Locale locale) 
	    {
	        if (value == null)
	            return 0;
	        
	        return df.format((float)value / 100) + "x";
	    }
	
	    @Override
	    public Object convertBack(Object value, Class<?> targetType, Object parameter, Locale locale)
	    {
	        // One-way converter: any value bound back becomes 0.0f.
	        return 0.0f;
	    }
	};

    // //////////////////////////////////////////////////////////////////////////////////////
    // constructor

    public ModuleTimelineViewModelsLocator()
	{
    	// Only entries flagged as timeline markers feed the marker and thumbnail collections; null
    	// entries are dropped by every predicate here.
    	isTimelineEntryMarker = new Predicate<TimelineEntry>() {
			public Boolean invoke(TimelineEntry item) {
				return item != null && item.IsTimelineMarker;
			}
		};
		isTimelineEntryHome   = new Predicate<TimelineEntry>() {
			public Boolean invoke(TimelineEntry item) {
				// Side matching ignores case, so "Home" and "HOME" both count as home.
				return item != null && "home".equalsIgnoreCase(item.HomeAway);
			}
		};
		isTimelineEntryAway   = new Predicate<TimelineEntry>() {
			public Boolean invoke(TimelineEntry item) {
				return item != null && "away".equalsIgnoreCase(item.HomeAway);
			}
		};
		isTimelineEntryBoth   = new Predicate<TimelineEntry>() {
			public Boolean invoke(TimelineEntry item) {
				// Entries with no side (null or empty) go to the shared "both" track.
				return item != null && (item.HomeAway == null || item.HomeAway.equals(""));
			}
		};
		timelineMarkerFromTimelineEntry = new Func<TimelineEntry, TimelineMarker>() {
			public TimelineMarker invoke(TimelineEntry item) {
                // Reads the player context at mapping time, so a marker's position uses the start
                // and end current when the entry passes through the collection.
                DivaPlayerContext<Instant> ctx = divaPlayer.getPlayerContext();
                return new TimelineMarker(
                		timeValueResolver.getValueFromTime(new Instant(item.TimeCode.getMillis()), ctx.getStartPosition(), ctx.getEndPosition(), 0.0f, 1.0f), 
                		imageResolver.findImages(item.SubType));
			}
		};
		timelineTapBarFromTimelineEntry = new Func<TimelineEntry, TimelineTapBarEntry>() {
			public TimelineTapBarEntry invoke(TimelineEntry item) {
                // The tap-bar time is the entry time moved back by its click span, e.g. 12:00:30
                // minus 30 s seeks to 12:00:00.
                return new TimelineTapBarEntry(item.Text, item.GameTime, new Instant(item.TimeCode.minus(item.ClickTimeSpan).getMillis()), imageResolver.findImages(item.SubType), item.SubType);
			}
		};
		durationFromPlayerContext = new Comparator<DivaPlayerContext<Instant>>() {
			public int compare(DivaPlayerContext<Instant> a, DivaPlayerContext<Instant> b) {
				return (int)((a.getEndPosition().getMillis() - a.getStartPosition().getMillis()) - (b.getEndPosition().getMillis() - b.getStartPosition().getMillis()));
			}
		};
		collectionEventFromPlayerContext = new Func<DivaPlayerContext<Instant>, CollectionEvent<TimelineEntry>>() {
			// Turns a player context into a single Add event holding a non-navigable tick at the
			// context start; recreateCollectionFromItem expands that into the full tick row.
			public CollectionEvent<TimelineEntry> invoke(DivaPlayerContext<Instant> ctx) {
				TimelineEntry entry = new TimelineEntry();
				entry.IsTimelineMarker = true;
				entry.TimeCode = new DateTime(ctx.getStartPosition().getMillis());
				entry.SubType = "tick";
				entry.IsNavigable = false;
				return CollectionEvent.add(entry);
			}
		};
		// Used with takeUntil so the approver stream ends at the first false value.
		untilIsFalse = new Predicate<Boolean>() {
			public Boolean invoke(Boolean item) { return !item; }
    	};
		isTrue = new Predicate<Boolean>() {
			public Boolean invoke(Boolean item) { return item; }
    	};

	}

    // //////////////////////////////////////////////////////////////////////////////////////
    // private
    
    private void createActionItems()
	{
	    // A layout id of 0 means the feature is not configured, so no action item is added for it.
	    if (config.layoutLegenda != 0)
	        actionStore.put(new OverlayOpenerActionItem(config.legendaActionName, "", config.legendaOverlayName, popoverManager));
	    if (config.layoutZoom != 0)
	        actionStore.put(new OverlayOpenerActionItem(config.zoomActionName, "", config.zoomOverlayName, popoverManager));
	    if (config.layoutThumbnails != 0)
	    	actionStore.put(new OverlayOpenerActionItem(config.thumbnailsActionName, "", config.thumbnailsOverlayName, popoverManager));
	    // The timeline action opens through the overlay manager, while the other three open
	    // through the popover manager.
	    if (config.layoutTimeline != 0)
			actionStore.put(new OverlayOpenerActionItem(config.timelineActionName, "", config.timelineOverlayName, overlayManager));
	}

    private void createViewModel()
	{
	    // Makes building idempotent: later calls reuse the existing aggregate and its
	    // subscriptions.
	    if (viewModel != null)
	        return;
	
	    viewModel = new AggregateViewModel();
	    timelineViewModel = new TimelineViewModel(divaPlayer, actionStore,tracker, config.legendaActionName, config.zoomActionName, config.spoilerActionName, visualCueService, videoData, config.spoilerEnabled, config.startSpoiled, dataApprover, settings.seekBackMilliseconds);
	    viewModel.setTimeline(timelineViewModel);
	
	    // The push-engine timeline collection is fetched only when some marker or tick track needs
	    // it, and it is filtered once to marker entries and shared by the tracks below.
	    if (config.homeMarkers || config.awayMarkers || config.bothMarkers || config.ticks)
	    {
	    	TransformableCollection<TimelineEntry> timeline = TransformableCollection.from(proxy.<TimelineEntry>getCollection(config.timelineCollectionName, TimelineEntry.class))
	    			.where(isTimelineEntryMarker);
	    	
	        if (config.homeMarkers)
	        {
	            // Each side track filters the shared source, maps entries to positioned markers
	            // and throttles changes to 50 ms batches delivered on the UI thread.
	            TransformableCollection<TimelineMarker> homeCollection = TransformableCollection.from(timeline)
	            		.where(isTimelineEntryHome)
	            		.select(timelineMarkerFromTimelineEntry)
	                    .throttle(true, 50, TimeUnit.MILLISECONDS, UiThreadScheduler.instance);
	
	            viewModel.setHomeMarkers(new MarkersViewModel(context.getResources(), homeCollection, new PixelSkipStrategy(1)));
	        }
	        if (config.awayMarkers)
	        {
	            TransformableCollection<TimelineMarker> awayCollection = TransformableCollection.from(timeline)
	            		.where(isTimelineEntryAway)
	            		.select(timelineMarkerFromTimelineEntry)
	                    .throttle(true, 50, TimeUnit.MILLISECONDS, UiThreadScheduler.instance);
	
	            viewModel.setAwayMarkers(new MarkersViewModel(context.getResources(), awayCollection, new PixelSkipStrategy(1)));
	        }
	        if (config.bothMarkers)
	        {
	            TransformableCollection<TimelineMarker> bothCollection = TransformableCollection.from(timeline)
	            		.where(isTimelineEntryBoth)
	            		.select(timelineMarkerFromTimelineEntry)
	                    .throttle(true, 50, TimeUnit.MILLISECONDS, UiThreadScheduler.instance);
	
	            viewModel.setBothMarkers(new MarkersViewModel(context.getResources(), bothCollection, new PixelSkipStrategy(1)));
	        }
	        // Thumbnails take every marker entry regardless of side, but exist only when at least
	        // one side track is enabled.
	        if (config.awayMarkers || config.bothMarkers || config.homeMarkers)
	        {
	            TransformableCollection<TimelineTapBarEntry> thumbnailsCollection = TransformableCollection.from(timeline)
	            		.select(timelineTapBarFromTimelineEntry);
	
	            viewModel.setThumbnails(new ThumbnailsViewModel(context.getResources(), divaPlayer, thumbnailsCollection, actionStore,tracker, config.thumbnailsActionName, config.areaDrawable));
	        }
	    }
	    if (config.ticks)
	    {
	        // Ticks come from player contexts rather than data: each context with a new length
	        // becomes one Add event, which is expanded to a reset plus one tick per minute;
	        // replay(1).refCount() shares the latest context among subscribers.
	        TransformableCollection<TimelineMarker> tCollection = TransformableCollection.fromChanges(
	                Observables.from(playerContexts)
	                    .distinctUntilChanged(durationFromPlayerContext)
	                    .replay(1)
	                    .refCount()
	                    .select(collectionEventFromPlayerContext) // create the event with a single item as content. We'll use that to inflate the collection
	                    .inflate(recreateCollectionFromItem(Duration.standardMinutes(1)))
	            )
	            .select(timelineMarkerFromTimelineEntry)
	            .throttle(true, 50, TimeUnit.MILLISECONDS, UiThreadScheduler.instance);
	
	        viewModel.setTicks(new MarkersViewModel(context.getResources(), tCollection, new PixelSkipStrategy(20)));
	    }
	    
	    // Each true from the approver, up to the first false, attaches a team view model when the
	    // match setting is on; repeated true values replace it with a new one.
	    teamSubscription = Observables.from(dataApprover).takeUntil(untilIsFalse).where(isTrue).subscribe(new Observer<Boolean>() {
			public void onNext(Boolean item) {
				if (config.match)
			        viewModel.setTeam(new TeamViewModel(divaPlayer, proxy.<ScoreEntry>getCollection(config.scoreCollectionName, ScoreEntry.class)));
			}
		});
	}

    /**
     * Builds the expander for the tick stream: one event in, an ordered list of events out.
     */
    private Func<CollectionEvent<TimelineEntry>, Iterable<CollectionEvent<TimelineEntry>>> recreateCollectionFromItem(final Duration period)
	{
	    return new Func<CollectionEvent<TimelineEntry>, Iterable<CollectionEvent<TimelineEntry>>>()
	    {
    		public Iterable<CollectionEvent<TimelineEntry>> invoke(CollectionEvent<TimelineEntry> arg) 
    		{
    	        List<CollectionEvent<TimelineEntry>> ret = new ArrayList<CollectionEvent<TimelineEntry>>();
    	        
    	        // Events other than Add pass through unchanged as a one-item list.
    	        if (arg.action != ChangedAction.Add)
    	            ret.add(arg);
    	        else
    	        {
    	        	// we always create data for 10h
    	            ret.add(CollectionEvent.<TimelineEntry>reset());
    	            Instant st = new Instant(arg.newItem.TimeCode.getMillis());
    	            // 36 000 000 ms = 10 hours
    	            Instant en = st.plus(36000000);
    	            Instant curr = st;
    	            // The end is exclusive: with a one-minute period, ticks fall at st, st+1 min,
    	            // … st+599 min, giving 600 Add events after the reset.
    	            while (curr.isBefore(en))
    	            {
    	                TimelineEntry entry = new TimelineEntry();
    	                entry.IsTimelineMarker = true;
    	                entry.TimeCode = new DateTime(curr.getMillis());
    	                entry.SubType = "tick";
    	                entry.IsNavigable = false;
    	                // add
    	                ret.add(CollectionEvent.add(entry));
    	                curr = curr.plus(period);
    	            }
    	        }
    	
    	        return ret;
    		}           	    	
	    };
	
	}

    /**
     * Registers the converters under the names that layout bindings use to look them up.
     */
    private void registerConverters()
	{
	    viewBinder.registerConverter("FloatToInt", floatToIntConverter);
	    viewBinder.registerConverter("TimeToString", timeToStringConverter);
	    viewBinder.registerConverter("ZoomToInt", zoomToIntConverter);
	    viewBinder.registerConverter("ZoomToPer", zoomToPerConverter);
	}

    @IInjector.InjectCompleted
    protected void created() 
    {
    
        timeValueResolver = new DefaultTimeValueResolver();
        
        // Settings must load before any view model is built, because TimelineViewModel takes its
        // seek-back time from them.
        settings = settingsProvider.pull(ModuleTimelineSettings.class);
        registerConverters();
        createActionItems();
    }

    // //////////////////////////////////////////////////////////////////////////////////////
    // interface: IDisposable

    public void dispose() {
    	// Each part is nulled after disposal, so a second dispose() call disposes nothing again.
    	if (teamSubscription != null) {
    		teamSubscription.dispose();
    		teamSubscription = null;
    	}
    	if (viewModel != null) {
    		viewModel.dispose();
    		viewModel = null;
    	}
    	disposed = true;
    }
    
    // //////////////////////////////////////////////////////////////////////////////////////
    // interface: IModuleTimelineViewModelsLocator

	public AggregateViewModel getViewModel() {
    	// Builds on the first call and returns the cached aggregate afterwards.
    	createViewModel();
    	return viewModel;
    }

}
