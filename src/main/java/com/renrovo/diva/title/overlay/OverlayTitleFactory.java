/*
 * Builds title overlays and the view model they show. After injection it loads the title settings
 * and registers a filter that derives an internal "timeline_score" collection from the configured
 * timeline collection. createOverlay builds one TitleViewModel on first use and hands that same
 * one to every later overlay. When requested, it adds a TitleScoreViewModel fed by the derived
 * collection, the "score" collection and the player. Disposing tears down the view model and stops
 * further ones being built.
 */
package com.renrovo.diva.title.overlay;

import android.content.Context;

import com.renrovo.core.OverlayConfigBase;
import com.renrovo.core.interfaces.IOverlay;
import com.renrovo.core.interfaces.IOverlayManager;
import com.renrovo.core.interfaces.IPushEngineProxy;
import com.renrovo.data.ScoreEntry;
import com.renrovo.data.TimelineEntry;
import com.renrovo.diva.binding.interfaces.IViewBinder;
import com.renrovo.diva.common.ILogger;
import com.renrovo.diva.common.NullLogger;
import com.renrovo.diva.interactive.VideoData;
import com.renrovo.diva.ioc.IInjector;
import com.renrovo.diva.pushengine.IPushCollection;
import com.renrovo.diva.reactive.IDisposable;
import com.renrovo.diva.reactive.IObservable;
import com.renrovo.diva.reactive.Predicate;
import com.renrovo.diva.title.viewmodels.TitleScoreViewModel;
import com.renrovo.diva.title.viewmodels.TitleViewModel;
import com.renrovo.path.IPathComposer;
import com.renrovo.playback.interfaces.IDivaPlayerControl;
import com.renrovo.playback.interfaces.IPushCollectionTransformer;
import com.renrovo.playback.viewmodels.TransformableCollection;
import com.renrovo.settings.ISettingsProvider;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.Instant;

public class OverlayTitleFactory implements IOverlayManager.IOverlayFactory, IDisposable {

    public static final String SCORE_COLLECTION = "score";
    public static final String SCORE_FROM_TIMELINE_INTERNAL_COLLECTION = "timeline_score";
    @IInjector.Inject
    private ModuleTitleConfig config;
    @IInjector.Inject
    private Context context;
    private boolean disposed;

    /**
     * Keeps only timeline entries whose Type is "stat" and whose SubType is "score"; a null entry
     * is rejected.
     */
    private Predicate<TimelineEntry> isScoreEntry = new Predicate<TimelineEntry>() {
        public Boolean invoke(TimelineEntry entry) {
            return (entry != null && entry.Type.equals("stat") && entry.SubType.equals("score")) ? true : false;
        }
    };

    @IInjector.Inject
    private ILogger logger = NullLogger.instance;
    /**
     * Filled in created(); createViewModel reads logoImagesUrl from it as the logo base path.
     */
    private ModuleTitleSettings moduleTitleSettings;

    @IInjector.Inject
    private IPathComposer pathComposer;

    @IInjector.Inject
    private IDivaPlayerControl<Instant> player;

    @IInjector.Inject
    private IPushEngineProxy pushEngineProxy;

    @IInjector.Inject
    private ISettingsProvider settings;

    @IInjector.Inject
    private IObservable<VideoData> videoDatas;

    @IInjector.Inject
    private IViewBinder viewBinder;
    private TitleViewModel viewModel;

    /**
     * Builds the view model once; later calls leave it as is. So titleWithScore takes effect only
     * on the first call: a first call with false and a second with true yields no score view
     * model. After dispose it returns without building anything.
     */
    private void createViewModel(boolean titleWithScore) {
        if (disposed)
            return;
        if (viewModel == null) {
            viewModel = new TitleViewModel(videoDatas);
            if (titleWithScore) {
                viewModel.setScore(new TitleScoreViewModel(
                        player,
                        pushEngineProxy.getCollection(SCORE_FROM_TIMELINE_INTERNAL_COLLECTION, TimelineEntry.class),
                        pushEngineProxy.getCollection(SCORE_COLLECTION, ScoreEntry.class),
                        moduleTitleSettings.logoImagesUrl,
                        config.size,
                        pathComposer
                ));
            }
        }
    }

    @Override
    public IOverlay createOverlay(String type, OverlayConfigBase config) {
        // The cast holds for OverlayTitleConfig, the only type listed by supportedConfigs; any
        // other config type throws ClassCastException.
        OverlayTitleConfig titleConfig = (OverlayTitleConfig) config;
        createViewModel(titleConfig.titleWithScore);
        // this.config is the module config and supplies the layout id, while the overlay keeps the
        // per-overlay config passed in.
        return new OverlayTitle(config, viewBinder, context, viewModel, this.config.layoutResId);
    }

    /**
     * Runs after injection completes, because both steps need the injected settings provider, push
     * engine proxy and module config.
     */
    @IInjector.InjectCompleted
    protected void created() {
        this.moduleTitleSettings = settings.pull(ModuleTitleSettings.class);

        IPushCollectionTransformer<TimelineEntry, TimelineEntry> stringTransform = new IPushCollectionTransformer<TimelineEntry, TimelineEntry>() {
            @Override
            public IPushCollection<TimelineEntry> transform(IPushCollection<TimelineEntry> collection) {
                return TransformableCollection.from(collection).where(isScoreEntry);
            }
        };

        // The source is the module's timeline collection, and the target is the internal name that
        // createViewModel later requests; both sides carry TimelineEntry.
        pushEngineProxy.registerTransformer(
                stringTransform,
                config.timelineCollectionName,
                SCORE_FROM_TIMELINE_INTERNAL_COLLECTION,
                TimelineEntry.class,
                TimelineEntry.class
        );
    }

    @Override
    public void dispose() {
        // Disposing the view model also ends its video data subscription; the disposed flag then
        // stops createViewModel from building another one.
        if (viewModel != null) {
            viewModel.dispose();
            viewModel = null;
        }
        disposed = true;
    }

    @Override
    public List<Class<?>> supportedConfigs() {
        List<Class<?>> list = new ArrayList<>();
        list.add(OverlayTitleConfig.class);
        return list;
    }
}
