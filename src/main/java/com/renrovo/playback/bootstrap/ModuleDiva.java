/*
 * Registers the playback stack's dependency bindings, then wires player notifications, settings,
 * failure alerts, analytics and ad calls into reactive pipelines. PROVIDES is a static step that
 * fills the injector. init then builds everything from the injected injector and config, and
 * initUI attaches the video view and overlay factories. The module's own subscriptions and
 * trackers are collected in one singleton CompositeDisposable. Size-one ReplaySubjects hold the
 * latest player context, position and video data for later subscribers. init shows a visual cue
 * that initUI hides, and dispose closes the entitlement checker on a pool thread.
 */
package com.renrovo.playback.bootstrap;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.renrovo.advertising.AdvertisingIdentifierProvider;
import com.renrovo.advertising.AdvertisingManager;
import com.renrovo.advertising.IAdvertisingIdentifierProvider;
import com.renrovo.advertising.IAdvertisingManager;
import com.renrovo.analytics.AnalyticsEventCollector;
import com.renrovo.analytics.IAnalyticsEventCollector;
import com.renrovo.analytics.IAnalyticsEventFeeder;
import com.renrovo.analytics.IAnalyticsEventTracker;
import com.renrovo.analytics.VideoDataTracker;
import com.renrovo.core.ActionItem;
import com.renrovo.core.ActionItemStore;
import com.renrovo.core.AlertManager;
import com.renrovo.core.AsStringConverter;
import com.renrovo.core.BooleanToVisibilityConverter;
import com.renrovo.core.DataApprover;
import com.renrovo.core.IpProvider;
import com.renrovo.core.LifeCycleManager;
import com.renrovo.core.OverlayManager;
import com.renrovo.core.OverlayNavigationManager;
import com.renrovo.core.PopoverManager;
import com.renrovo.core.ScreenManager;
import com.renrovo.core.ViewAnimator;
import com.renrovo.core.ViewManager;
import com.renrovo.core.VisualCueService;
import com.renrovo.core.interfaces.GenericHttpRequestTimeProvider;
import com.renrovo.core.interfaces.IActionItemStore;
import com.renrovo.core.interfaces.IAlertManager;
import com.renrovo.core.interfaces.IDataApprover;
import com.renrovo.core.interfaces.IIpProvider;
import com.renrovo.core.interfaces.ILifeCycleManager;
import com.renrovo.core.interfaces.IModule;
import com.renrovo.core.interfaces.IOverlayDataManager;
import com.renrovo.core.interfaces.IOverlayManager;
import com.renrovo.core.interfaces.IOverlayNavigationManager;
import com.renrovo.core.interfaces.IPopoverManager;
import com.renrovo.core.interfaces.IPushCollectionParser;
import com.renrovo.core.interfaces.IPushEngineProxy;
import com.renrovo.core.interfaces.IScreenManager;
import com.renrovo.core.interfaces.ITimeProvider;
import com.renrovo.core.interfaces.IVideoDatasProvider;
import com.renrovo.core.interfaces.IViewAnimator;
import com.renrovo.core.interfaces.IViewManager;
import com.renrovo.core.interfaces.IVisualCueService;
import com.renrovo.data.ScoreEntryParser;
import com.renrovo.data.TimelineEntry;
import com.renrovo.data.TimelineEntryParser;
import com.renrovo.diva.binding.interfaces.IViewBinder;
import com.renrovo.diva.interactive.VideoData;
import com.renrovo.diva.interactive.ViewBinder;
import com.renrovo.diva.ioc.IInjector;
import com.renrovo.diva.ioc.TN;
import com.renrovo.diva.pushengine.IPushCollection;
import com.renrovo.diva.reactive.Action;
import com.renrovo.diva.reactive.CompositeDisposable;
import com.renrovo.diva.reactive.Func;
import com.renrovo.diva.reactive.IObservable;
import com.renrovo.diva.reactive.ISubject;
import com.renrovo.diva.reactive.Observable;
import com.renrovo.diva.reactive.Observables;
import com.renrovo.diva.reactive.Observer;
import com.renrovo.diva.reactive.Predicate;
import com.renrovo.diva.reactive.ReplaySubject;
import com.renrovo.diva.reactive.ThreadPoolScheduler;
import com.renrovo.diva.reactive.Tuple;
import com.renrovo.entitlement.interfaces.IEntitlementChecker;
import com.renrovo.failure.Failure;
import com.renrovo.failure.FailureManager;
import com.renrovo.failure.interfaces.IFailureCollector;
import com.renrovo.failure.interfaces.IFailureHandler;
import com.renrovo.failure.interfaces.IFailureManager;
import com.renrovo.overlays.data.OverlayData;
import com.renrovo.overlays.data.OverlayDataManager;
import com.renrovo.overlays.data.OverlayEntry;
import com.renrovo.overlays.parsers.OverlayDataParser;
import com.renrovo.path.CustomSettingsPathProvider;
import com.renrovo.path.IPathComposer;
import com.renrovo.path.OverlayDataPathProvider;
import com.renrovo.path.PathComposer;
import com.renrovo.path.PngEntryPathProvider;
import com.renrovo.path.PushEngineSettingsPathProvider;
import com.renrovo.path.VideoDataPathProvider;
import com.renrovo.playback.DivaPlayer;
import com.renrovo.playback.DivaPlayerContext;
import com.renrovo.playback.PlayerStatus;
import com.renrovo.playback.VideoPlayer;
import com.renrovo.playback.interfaces.IDivaPlayerBehaviorSelector;
import com.renrovo.playback.interfaces.IDivaPlayerControl;
import com.renrovo.playback.interfaces.IDivaPlayerTimeResolver;
import com.renrovo.playback.interfaces.IPushCollectionTransformer;
import com.renrovo.playback.interfaces.IVideoPlayer;
import com.renrovo.playback.interfaces.IVideoPlayerControl;
import com.renrovo.playback.viewmodels.PushEngineProxy;
import com.renrovo.playback.viewmodels.TransformableCollection;
import com.renrovo.settings.CustomSettings;
import com.renrovo.settings.DivaCoreSettings;
import com.renrovo.settings.ISettingsProvider;
import com.renrovo.settings.PushEngineSettings;
import com.renrovo.settings.VideoDataSettings;

import java.util.List;

import org.joda.time.Instant;

/**
 * Both fields are filled by injection, so init, initUI and dispose all assume they are set before
 * any of them is called.
 */
public class ModuleDiva implements IModule {
    /**
     * Used as a service locator at call time; most types it hands out here are bound with
     * asSingleton in PROVIDES, so repeated lookups within this class share state.
     */
    @IInjector.Inject private IInjector injector;
    /**
     * Supplies the video view id, the spoilering action and collection names, the modal flag and
     * the failure definitions consumed below.
     */
    @IInjector.Inject private ModuleDivaConfig config;

    /**
     * Picks the player's notification strings that announce a context change; matching ignores
     * case, and null yields false instead of throwing.
     */
    private static Predicate<String> stringIsPlayerContext = new Predicate<String>() {
        @Override
        public Boolean invoke(String value){
            return (value != null && value.equalsIgnoreCase("playercontext"));
        }
    };
    /**
     * Same test for status-change notifications; null is rejected the same way.
     */
    private static Predicate<String> stringIsPlayerStatus = new Predicate<String>() {
        @Override
        public Boolean invoke(String value){
            return (value != null && value.equalsIgnoreCase("playerstatus"));
        }
    };

    /**
     * Shared by the position stream in connectObservables and the spoiler threshold stream, so
     * both read the same context field.
     */
    private static Func<DivaPlayerContext<Instant>, Instant> currentPosition = new Func<DivaPlayerContext<Instant>, Instant>() {
        @Override
        public Instant invoke(DivaPlayerContext<Instant> context) {
            return context.getCurrentPosition();
        }
    };

    /**
     * The pair feeds distinctUntilChanged in initializeSpoilerCollection, so a new window
     * predicate is built only when the pair differs from the previous one by its own equality.
     */
    private static Func<DivaPlayerContext<Instant>, Tuple.Pair<Instant, Instant>> startStopFromPlayerContext = new Func<DivaPlayerContext<Instant>, Tuple.Pair<Instant, Instant>>() {
        @Override
        public Tuple.Pair<Instant, Instant> invoke(DivaPlayerContext<Instant> value) {
            return new Tuple.Pair<>(value.getStartPosition(), value.getEndPosition());
        }
    };

    /**
     * The bound is strict: with maxInstant at 10000 ms an entry at 9999 ms passes and one at
     * exactly 10000 ms does not. Entries or time codes that are null never pass.
     */
    private static Func<Instant, Predicate<TimelineEntry>> thresholdPredicateFromInstant = new Func<Instant, Predicate<TimelineEntry>>() {
        @Override
        public Predicate<TimelineEntry> invoke(final Instant maxInstant) {
            return new Predicate<TimelineEntry>() {
                @Override
                public Boolean invoke(TimelineEntry entry){
                    return (entry != null && entry.TimeCode != null && entry.TimeCode.getMillis() < maxInstant.getMillis());
                }
            };
        }
    };

    /**
     * Both ends are inclusive: for start 1000 ms and end 5000 ms, entries at 1000 and 5000 pass,
     * while one at 5001 is dropped. Null entries or time codes are rejected.
     */
    private static Func<Tuple.Pair<Instant, Instant>, Predicate<TimelineEntry>> windowPredicateFromStartStop = new Func<Tuple.Pair<Instant, Instant>, Predicate<TimelineEntry>>() {
        @Override
        public Predicate<TimelineEntry> invoke(final Tuple.Pair<Instant, Instant> startStop) {
            return new Predicate<TimelineEntry>() {
                @Override
                public Boolean invoke(TimelineEntry entry){
                    return (entry != null && entry.TimeCode != null && entry.TimeCode.getMillis() >= startStop.getFirstValue().getMillis() && entry.TimeCode.getMillis() <= startStop.getSecondValue().getMillis());
                }
            };
        }
    };

    /**
     * Static binding table that the injector runs before any instance method. Several lines bind
     * more than one interface to one class, so callers asking for any of those interfaces share a
     * single object.
     */
    @IInjector.Provides
    public static void PROVIDES(IInjector injector) {
        injector.bind(CompositeDisposable.class).to(CompositeDisposable.class).asSingleton();
        injector.bind(IVideoDatasProvider.class).to(VideoDatasProvider.class).asSingleton();
        injector.bind(IPathComposer.class).to(PathComposer.class).asSingleton();
        injector.bind(IIpProvider.class).to(IpProvider.class).asSingleton();
        injector.bind(ITimeProvider.class).to(GenericHttpRequestTimeProvider.class).asSingleton();
        injector.bind(IDataApprover.class).to(DataApprover.class).asSingleton();
        injector.bind(ILifeCycleManager.class).to(LifeCycleManager.class).asSingleton();
        injector.bind(IActionItemStore.class).to(ActionItemStore.class).asSingleton();
        injector.bind(IFailureManager.class).and(IFailureCollector.class).to(FailureManager.class).asSingleton();
        injector.bind(IVisualCueService.class).to(VisualCueService.class).asSingleton();
        injector.bind(IViewBinder.class).to(ViewBinder.class).asSingleton();
        injector.bind(IViewAnimator.class).to(ViewAnimator.class).asSingleton();
        injector.bind(IViewManager.class).to(ViewManager.class).asSingleton();
        injector.bind(IAlertManager.class).to(AlertManager.class).asSingleton();
        injector.bind(IAnalyticsEventCollector.class).and(IAnalyticsEventFeeder.class).and(IAnalyticsEventTracker.class).to(AnalyticsEventCollector.class).asSingleton();
        injector.bind(IOverlayManager.class).to(OverlayManager.class).asSingleton();
        injector.bind(IOverlayNavigationManager.class).to(OverlayNavigationManager.class).asSingleton();
        injector.bind(IPopoverManager.class).to(PopoverManager.class).asSingleton();
        injector.bind(IScreenManager.class).to(ScreenManager.class).asSingleton();
        injector.bind(VideoDataTracker.class).to(VideoDataTracker.class).asSingleton();
        injector.bind(VideoDataPathProvider.class).to(VideoDataPathProvider.class).asSingleton();
        injector.bind(IVideoPlayer.class).and(IVideoPlayerControl.class).to(VideoPlayer.class).asSingleton();
        injector.bind(IAdvertisingIdentifierProvider.class).to(AdvertisingIdentifierProvider.class).asSingleton();
        injector.bind(IAdvertisingManager.class).to(AdvertisingManager.class).asSingleton();

        injector.bind(IOverlayDataManager.class).to(OverlayDataManager.class).asSingleton();

        injector.bind(IPushCollectionParser.class).to(TimelineEntryParser.class).asSingleton();
        injector.bind(IPushCollectionParser.class).to(ScoreEntryParser.class).asSingleton();
        injector.bind(IPushCollectionParser.class).to(OverlayDataParser.class).asSingleton();
        injector.bind(IPushEngineProxy.class).to(PushEngineProxy.class).asSingleton();

        // The anonymous TN subclass carries the full generic type, letting the injector tell
        // IDivaPlayerControl<Instant> apart from other parameterizations.
        injector.bind(new TN<IDivaPlayerControl<Instant>>() {}).to(DivaPlayer.class).asSingleton();

        // One concrete ReplaySubject per line is bound both as the observable and as the subject.
        // Values connectObservables pushes in are therefore what consumers read out, and the
        // buffer of one replays the latest value to late subscribers.
        injector.bind(new TN<IObservable<VideoData>>(){}).and(new TN<ISubject<VideoData>>() {}).to(new ReplaySubject<VideoData>(1)).asSingleton();
        injector.bind(new TN<IObservable<Instant>>(){}).and(new TN<ISubject<Instant>>() {}).to(new ReplaySubject<Instant>(1)).asSingleton();
        injector.bind(new TN<IObservable<DivaPlayerContext<Instant>>>(){}).and(new TN<ISubject<DivaPlayerContext<Instant>>>() {}).to(new ReplaySubject<DivaPlayerContext<Instant>>(1)).asSingleton();

        injector.bind(new TN<IDivaPlayerBehaviorSelector<Instant>>() {}).to(DefaultBehaviorSelector.class).asSingleton();
        injector.bind(new TN<IDivaPlayerTimeResolver<Instant>>() {}).to(DefaultTimeResolver.class).asSingleton();
    }

    /**
     * The notification string is ignored; the player is queried for its current context when the
     * notification arrives.
     */
    private static Func<String, DivaPlayerContext<Instant>> playerContext(final IDivaPlayerControl<Instant> divaPlayer) {
        return new Func<String, DivaPlayerContext<Instant>>() {
            @Override
            public DivaPlayerContext<Instant> invoke(String value) {
                return divaPlayer.getPlayerContext();
            }
        };
    }

    /**
     * Ignores the string and checks the player's live status. Combined with stringIsPlayerStatus,
     * it passes only status notifications raised while the player is Preparing.
     */
    private static Predicate<String> playerStatusIsPreparing(final IDivaPlayerControl<Instant> divaPlayer) {
        return new Predicate<String>() {
            @Override
            public Boolean invoke(String value) {
                return (divaPlayer.getPlayerStatus() == PlayerStatus.Preparing);
            }
        };
    }

    /**
     * Must run after initializeSpoilerCollection. The one-time step below runs the action that
     * method puts into the action item store.
     */
    private void connectObservables() {
        final IDivaPlayerControl<Instant> player = injector.getInstance(new TN<IDivaPlayerControl<Instant>>() {});
        final CompositeDisposable compositeDisposable = injector.getInstance(CompositeDisposable.class);
        ISubject<DivaPlayerContext<Instant>> playerContextSubject = injector.getInstance(new TN<ISubject<DivaPlayerContext<Instant>>>(){});
        ISubject<Instant> positionSubject = injector.getInstance(new TN<ISubject<Instant>>(){});
        ISubject<VideoData> videoDataSubject = injector.getInstance(new TN<ISubject<VideoData>>(){});
        IObservable<VideoData> videoDataSource = injector.getInstance(IVideoDatasProvider.class);

        // Each context-change notification becomes a snapshot of the player's context, so the
        // stream carries values, not names.
        final IObservable<DivaPlayerContext<Instant>> playerContexts = Observables.from(player).where(stringIsPlayerContext).select(playerContext(player));
        // Positions are derived from the context snapshots, so a position is emitted only on a
        // context change.
        IObservable<Instant> positions = Observables.from(playerContexts).select(currentPosition);
        IObservable<String> preparingStatus = Observables.from(player).where(stringIsPlayerStatus).where(playerStatusIsPreparing(player));

        // Read once here and captured by the first-item step below.
        final DivaCoreSettings divaCoreSettings = injector.getInstance(ISettingsProvider.class).pull(DivaCoreSettings.class);

        // tryGetInstance may return null when no checker is bound, so the entitlement stage is
        // optional.
        final IEntitlementChecker checker = injector.tryGetInstance(IEntitlementChecker.class);
        final IAlertManager alertManager = injector.getInstance(IAlertManager.class);

        if (checker != null) {
            // Entitlement is checked once per asset; a refused asset is replaced by empty data.
            videoDataSource = Observables.from(videoDataSource).select(new Func<VideoData, VideoData>() {
                private String lastAssetId = "";

                @Override
                public VideoData invoke(VideoData videoData) {
                    // The check runs only when the asset id changes. For items A, A, B,
                    // checker.open is called for the first A and for B, and the second A passes
                    // through untouched.
                    if (!this.lastAssetId.equals(videoData.AssetID)) {
                        this.lastAssetId = videoData.AssetID;
                        if (!checker.open(videoData)) {
                            videoData = VideoData.Empty;
                        }
                    }
                    return videoData;
                }
            });
        }

        // Every item, repeats included, starts a preroll before being passed on unchanged; the
        // manager is looked up per item rather than cached.
        Observable<VideoData> videoDatas = Observables.from(videoDataSource).select(new Func<VideoData, VideoData>() {
            @Override
            public VideoData invoke(VideoData videoData) {
                final IAdvertisingManager advMgr = ModuleDiva.this.injector.getInstance(IAdvertisingManager.class);
                advMgr.startPreroll(videoData);
                return videoData;
            }
        }).select(new Func<VideoData, VideoData>() {
            // Per-pipeline flag: only the first item that reaches this step is inspected.
            private boolean jobDone = false;

            @Override
            public VideoData invoke(VideoData videoData) {
                if (!jobDone) {
                    // When the first item's assetState is not 2 and the core setting asks for
                    // spoiled starts, the spoilering action runs. That action lifts the timeline
                    // threshold set up in initializeSpoilerCollection.
                    if ((videoData.assetState != 2) && divaCoreSettings.vodVideoStartsSpoiled) {
                        final IActionItemStore actionItemStore = ModuleDiva.this.injector.getInstance(IActionItemStore.class);
                        actionItemStore.get(config.spoileringTimelineActionName).run();
                    }

                    // Set whether or not the action ran, so later items never trigger it.
                    jobDone = true;
                }

                return videoData;
            }
        });

        // Feeding the subjects is what makes the injected IObservable bindings carry data. Each
        // subscription goes into the shared composite so it can be disposed with the rest.
        compositeDisposable.add(playerContexts.subscribe(playerContextSubject));
        compositeDisposable.add(positions.subscribe(positionSubject));
        compositeDisposable.add(videoDatas.subscribe(videoDataSubject));

        // Every notification that reaches this observer clears all alerts, so alerts raised for a
        // previous item do not survive into a new preparation.
        compositeDisposable.add(preparingStatus.subscribe(new Observer<String>() {
            @Override
            public void onNext(String s) {
                alertManager.clearAllAlerts();
            }
        }));
    }

    /**
     * Attaches generic arguments to the analytics collector under the names shown. The six custom
     * setting values are passed as read, without checks.
     */
    private void initializeAnalytics() {
        final CustomSettings customSettings = injector.getInstance(ISettingsProvider.class).pull(CustomSettings.class);
        final IAnalyticsEventCollector analyticsEventCollector = injector.getInstance(IAnalyticsEventCollector.class);

        // The config's modal flag maps to "modal", otherwise "full".
        String displayMode = this.config.modal ? "modal" : "full";
        analyticsEventCollector.setGenerigArgument("displayMode", displayMode);
        analyticsEventCollector.setGenerigArgument("CS1", customSettings.CS1);
        analyticsEventCollector.setGenerigArgument("CS2", customSettings.CS2);
        analyticsEventCollector.setGenerigArgument("CS3", customSettings.CS3);
        analyticsEventCollector.setGenerigArgument("CS4", customSettings.CS4);
        analyticsEventCollector.setGenerigArgument("CS5", customSettings.CS5);
        analyticsEventCollector.setGenerigArgument("CS6", customSettings.CS6);
    }

    /**
     * Starts the tracker and the path provider and registers both with the shared
     * CompositeDisposable next to the reactive subscriptions.
     */
    private void initializeAutomaticStuff() {
        final CompositeDisposable compositeDisposable = injector.getInstance(CompositeDisposable.class);

        final VideoDataTracker videoDataTracker = injector.getInstance(VideoDataTracker.class);
        final VideoDataPathProvider videoDataPathProvider = injector.getInstance(VideoDataPathProvider.class);

        videoDataTracker.start();
        videoDataPathProvider.start();

        compositeDisposable.add(videoDataTracker);
        compositeDisposable.add(videoDataPathProvider);
    }

    /**
     * Builds one alert-showing handler per failure definition and registers it at Severe for that
     * definition's error class.
     */
    private void initializeDefaultFailureHandlers() {
        IFailureManager manager = injector.getInstance(IFailureManager.class);
        for (final ModuleDivaConfig.DivaFailureDef def : this.config.failureDefinitions) {
            Class errorClass = def.errorClass;
            // The handler captures its own def, so each error class gets the title, message and
            // buttons of its definition.
            IFailureHandler<Failure> handler = new IFailureHandler<Failure>() {
                @Override
                public void onFailure(Failure failure) {
                    // The alert manager and life cycle manager are fetched when a failure occurs,
                    // not when the handler is built.
                    IAlertManager manager = ModuleDiva.this.injector.getInstance(IAlertManager.class);
                    final ILifeCycleManager mediator = ModuleDiva.this.injector.getInstance(ILifeCycleManager.class);
                    IAlertManager.IAlertBuilder builder = manager.build();
                    // Resource ids are applied only when positive; zero or a negative id leaves
                    // that part of the alert unset.
                    if (def.titleResId > 0) {
                        builder.setTitle(def.titleResId);
                    }
                    if (def.messageResId > 0) {
                        builder.setMessage(def.messageResId);
                    }
                    if (def.actionClickResId > 0) {
                        // Pressing the action button dismisses the alert, then closes through the
                        // life cycle manager with the definition's result code and an empty
                        // Bundle.
                        builder.setActionButton(def.actionClickResId, new Action<IAlertManager.IAlert>() {
                            @Override
                            public void invoke(IAlertManager.IAlert alert) {
                                alert.dismiss();
                                mediator.close(def.actionClickResultCode, new Bundle());
                            }
                        });
                    }
                    if (def.actionCancelResId > 0) {
                        builder.setDismissButton(def.actionCancelResId);
                    }
                    builder.create().show();
                }
            };
            manager.registerFailureHandlerLoosely(errorClass, handler, Failure.Severity.Severe);
        }
    }

    /**
     * Registers a path provider per data type, then loads entries from the push engine and custom
     * settings. Those are two of the types registered just above.
     */
    private void initializePathComposer() {
        PushEngineSettings settings = injector.getInstance(ISettingsProvider.class).pull(PushEngineSettings.class);
        CustomSettings customSettings = injector.getInstance(ISettingsProvider.class).pull(CustomSettings.class);
        VideoDataSettings videoDataSettings = injector.getInstance(ISettingsProvider.class).pull(VideoDataSettings.class);

        IPathComposer composer = injector.getInstance(IPathComposer.class);
        composer.registerProvider(PushEngineSettings.class, new PushEngineSettingsPathProvider());
        composer.registerProvider(OverlayData.class, new OverlayDataPathProvider());
        composer.registerProvider(OverlayEntry.PngEntry.class, new PngEntryPathProvider());
        composer.registerProvider(CustomSettings.class, new CustomSettingsPathProvider());
        composer.setEntriesForData(settings);
        composer.setEntriesForData(customSettings);
        // Adds the video id under the key "V.ID" alongside the entries drawn from the settings
        // objects.
        composer.setEntry("V.ID", videoDataSettings.videoId);
    }

    /**
     * Watches status notifications and, on completion, starts the postroll and then closes the
     * life cycle.
     */
    private void initializePlayerClose() {
        final IDivaPlayerControl<Instant> player = injector.getInstance(new TN<IDivaPlayerControl<Instant>>() {});

        final CompositeDisposable compositeDisposable = injector.getInstance(CompositeDisposable.class);

        // observeOn moves handling onto the thread pool, so the status is read when the pooled
        // handler runs, not when the notification was raised.
        compositeDisposable.add(Observables.from(player).
                where(new Predicate<String>() { @Override public Boolean invoke(String s) { return s.equalsIgnoreCase("playerstatus"); }}).
                observeOn(ThreadPoolScheduler.instance).
                subscribe(new Observer<String>() {
                    @Override
                    public void onNext(String s) {
                        if (player.getPlayerStatus().equals(PlayerStatus.PlaybackCompleted)) {
                            // The postroll is started before close is called.
                            ModuleDiva.this.injector.getInstance(IAdvertisingManager.class).startPostroll();
                            ModuleDiva.this.injector.getInstance(ILifeCycleManager.class).close();
                        }
                    }
                }));
    }

    /**
     * Each call returns a fresh stateful predicate that passes only values strictly later than any
     * seen before. For 5 s, 3 s, 7 s, 7 s it returns true, false, true, false. Starting at
     * Long.MIN_VALUE lets almost any first value through.
     */
    private static Predicate<Instant> isPeakInstant() {
        return new Predicate<Instant>() {
            private Instant currentMax = new Instant(Long.MIN_VALUE);

            @Override
            public Boolean invoke(Instant value) {
                if (value.isAfter(this.currentMax)) {
                    this.currentMax = value;
                    return true;
                } else {
                    return false;
                }
            }
        };
    }

    /**
     * Makes the timeline collection reveal entries only up to the furthest position played,
     * limited to the current start/end window. It also registers an action that lifts the position
     * limit.
     */
    private void initializeSpoilerCollection() {
        PushEngineSettings settings = injector.getInstance(ISettingsProvider.class).pull(PushEngineSettings.class);
        IObservable<DivaPlayerContext<Instant>> playerContexts = injector.getInstance(new TN<IObservable<DivaPlayerContext<Instant>>>() {});
        IPushEngineProxy proxy = injector.getInstance(IPushEngineProxy.class);
        IActionItemStore actionItemStore = injector.getInstance(IActionItemStore.class);

        // Receives Long.MAX_VALUE from the spoilering action; the buffer of one lets the threshold
        // stream pick it up even if it was pushed first.
        final ReplaySubject<Instant> spoileringSubject = new ReplaySubject<>(1);

        // Positions and the action's instant are merged, and only new peaks rebuild the threshold.
        // After playing to 10 s and seeking back to 5 s, the threshold stays at 10 s, so an entry
        // at 7 s stays visible. Once Long.MAX_VALUE arrives, no later position is a peak, so the
        // limit stays lifted. replay(1).refCount() shares one latest predicate among all
        // transformed collections.
        final Observable<Predicate<TimelineEntry>> timelineThresholds = Observables.from(playerContexts).
                select(currentPosition).
                merge(spoileringSubject).
                where(isPeakInstant()).
                select(thresholdPredicateFromInstant).
                replay(1).
                refCount();

        // Rebuilt only when the context's start/end pair changes, not on every position update.
        final Observable<Predicate<TimelineEntry>> timelineWindows =
                Observables.from(playerContexts).
                        select(startStopFromPlayerContext).
                        distinctUntilChanged().
                        select(windowPredicateFromStartStop);

        // Registered under the settings' timeline collection name and the config's spoilering
        // collection name. The transformed collection keeps entries that satisfy both the latest
        // threshold and the latest window.
        proxy.registerTransformer(
                new IPushCollectionTransformer<TimelineEntry, TimelineEntry>() {
                    @Override
                    public IPushCollection<TimelineEntry> transform(IPushCollection<TimelineEntry> collection) {
                        return TransformableCollection.
                                from(collection).
                                where(timelineThresholds).
                                where(timelineWindows);
                    }
                },
                settings.timelineCollectionName,
                config.spoileringTimelineCollectionName,
                TimelineEntry.class, TimelineEntry.class);

        // run marks the item running and pushes Long.MAX_VALUE; cancel only clears the running
        // flag, so a threshold that was already lifted stays lifted.
        actionItemStore.put(new ActionItem(config.spoileringTimelineActionName, "") {

            @Override
            public void cancel() {
                setRunning(false);
            }

            @Override
            public void run() {
                setRunning(true);
                spoileringSubject.onNext(new Instant(Long.MAX_VALUE));
            }
        });
    }

    /**
     * Looks the cue service up on each call and shows or hides the cue according to the flag.
     */
    private void showCue(final boolean visible) {
        IVisualCueService visualCueService = injector.getInstance(IVisualCueService.class);

        if (visible)
            visualCueService.showCue();
        else
            visualCueService.hideCue();
    }

    /**
     * Order matters: the spoiler collection must exist before connectObservables, whose first-item
     * step runs the spoilering action. The cue shown last stays up until initUI hides it.
     */
    @Override
    public void init() {
        initializeViewBinder();
        initializePathComposer();
        initializeDefaultFailureHandlers();
        initializeAnalytics();
        initializeSpoilerCollection();
        initializeAutomaticStuff();
        initializePlayerClose();
        connectObservables();
        showCue(true);
    }

    @Override
    public void initUI() {
        // Finds the video view inside the injected base ViewGroup by the configured id and hands
        // it to the player. It then passes every bound overlay factory to the overlay manager
        // before hiding the cue.
        IDivaPlayerControl<Instant> divaPlayer = injector.getInstance(new TN<IDivaPlayerControl<Instant>>() {});
        ViewGroup baseView = injector.getInstance(ViewGroup.class);
        IOverlayManager overlayManager = injector.getInstance(IOverlayManager.class);
        List<IOverlayManager.IOverlayFactory> factories = injector.getAllInstances(IOverlayManager.IOverlayFactory.class);

        View videoView = baseView.findViewById(config.videoViewId);
        divaPlayer.registerView(videoView);
        overlayManager.registerOverlayFactories(factories);

        showCue(false);
    }

    /**
     * Does nothing when no entitlement checker is bound. Otherwise, close is scheduled on the
     * thread pool and dispose returns without waiting for it.
     */
    @Override
    public void dispose() {
        final IEntitlementChecker checker = injector.tryGetInstance(IEntitlementChecker.class);
        if (checker == null)
            return;

        ThreadPoolScheduler.instance.schedule(new Runnable() {
            @Override
            public void run() {
                checker.close();
            }
        });
    }

    /**
     * Registers the two converters under the names "ToVisibility" and "AsString", which bindings
     * refer to by those strings.
     */
    private void initializeViewBinder() {
        final IViewBinder binder = injector.getInstance(IViewBinder.class);
        binder.registerConverter("ToVisibility", injector.getInstance(BooleanToVisibilityConverter.class));
        binder.registerConverter("AsString", injector.getInstance(AsStringConverter.class));
    }
}
