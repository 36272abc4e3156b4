/*
 * Builds play-by-play overlays that all share one view model. The first createOverlay builds the
 * view model from a push-engine collection of timeline entries. Entries are filtered to
 * play-by-play ones, mapped to PlayByPlay values, and throttled at 50 milliseconds with the UI
 * thread scheduler. Later overlays reuse that view model until dispose releases it; after that,
 * none is built again. The injected fields must be set before createOverlay runs.
 */
package com.renrovo.diva.playbyplay.overlay;

import android.content.Context;

import com.renrovo.analytics.IAnalyticsEventTracker;
import com.renrovo.core.OverlayConfigBase;
import com.renrovo.core.interfaces.IOverlay;
import com.renrovo.core.interfaces.IOverlayManager;
import com.renrovo.core.interfaces.IPushEngineProxy;
import com.renrovo.data.ImageResolver;
import com.renrovo.data.TimelineEntry;
import com.renrovo.diva.binding.interfaces.IViewBinder;
import com.renrovo.diva.interactive.UiThreadScheduler;
import com.renrovo.diva.ioc.IInjector;
import com.renrovo.diva.playbyplay.models.PlayByPlay;
import com.renrovo.diva.playbyplay.viewmodels.PlayByPlayViewModel;
import com.renrovo.diva.reactive.Func;
import com.renrovo.diva.reactive.IDisposable;
import com.renrovo.diva.reactive.Predicate;
import com.renrovo.playback.interfaces.IDivaPlayerControl;
import com.renrovo.playback.viewmodels.TransformableCollection;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.joda.time.Instant;

public class OverlayPlayByPlayFactory implements IOverlayManager.IOverlayFactory, IDisposable {

    @IInjector.Inject
    private IViewBinder viewBinder;

    @IInjector.Inject
    private IDivaPlayerControl<Instant> player;

    @IInjector.Inject
    private IPushEngineProxy proxy;

    @IInjector.Inject
    private Context context;

    @IInjector.Inject
    private ImageResolver imageResolver;

    @IInjector.Inject
    private ModulePlayByPlayConfig config;

    @IInjector.Inject
    private IAnalyticsEventTracker eventTracker;

    private PlayByPlayViewModel viewModel;

    /**
     * Once true, createViewModel builds nothing, so overlays created after dispose receive a null
     * view model.
     */
    private boolean disposed;

    /**
     * Accepts non-null entries of type pbp or event. With honorListMarkers true, an entry must
     * also be a list marker; with false, the marker flag is ignored. Example: honorListMarkers
     * true and IsListMarker false rejects even a pbp entry.
     */
    private static Predicate<TimelineEntry> mIsTimelineEntryPlayByPlay(
            final boolean honorListMarkers) {

        return new Predicate<TimelineEntry>() {

            @Override
            public Boolean invoke(TimelineEntry obj) {

                return obj != null
                        && (obj.IsListMarker || !honorListMarkers)
                        && (obj.Type.equals("pbp") || obj.Type.equals("event"));
            }
        };

    }


    private static Func<TimelineEntry, PlayByPlay> playByPlayFromTimelineEntry(final ImageResolver imageResolver) {
        return new Func<TimelineEntry, PlayByPlay>() {
            @Override
            public PlayByPlay invoke(TimelineEntry item) {

                // The event time is the time code moved back by the click time span: a time code
                // at 10,000 ms with a span of 3,000 ms gives an Instant at 7,000 ms.
                return new PlayByPlay(new Instant(item.TimeCode
                                .minus(item.ClickTimeSpan).getMillis()),
                        item.GameTime, item.Text, item.IsNavigable, item.IsSticky,
                        imageResolver.findImages(item.SubType),
                        item.SubType
                );

            }
        };
    }

    private void createViewModel() {

        // Built at most once: the null check stops a second build, and the disposed flag stops a
        // rebuild after dispose.
        if (!disposed && viewModel == null) {

            String collectionName = config.timelineCollection;

            TransformableCollection source = TransformableCollection.from(
                    proxy.getCollection(collectionName, TimelineEntry.class));

            // Filtering runs before select, so entries that are not play-by-play never reach the
            // image resolver.
            TransformableCollection model = source
                    .where(mIsTimelineEntryPlayByPlay(config.honorListMarkers))
                    .select(playByPlayFromTimelineEntry(imageResolver))
                    .throttle(true, 50, TimeUnit.MILLISECONDS,
                            UiThreadScheduler.instance);

            viewModel = new PlayByPlayViewModel(player, model, eventTracker);
        }
    }

    @Override
    public IOverlay createOverlay(String overlayName, OverlayConfigBase config) {

        createViewModel();

        // The overlay receives the config passed in, while the layout id comes from the module
        // config in this.config.
        return new OverlayPlayByPlay(config,
                viewBinder, context, viewModel, this.config.layoutResId);
    }

    @Override
    public void dispose() {

        // The view model is released and the field cleared; together with the disposed flag, this
        // keeps createViewModel from building a new one.
        if (viewModel != null) {
            viewModel.dispose();
            viewModel = null;
        }
        disposed = true;
    }

    @Override
    public List<Class<?>> supportedConfigs() {
        // Each call returns a new list that holds only OverlayPlayByPlayConfig.
        List<Class<?>> list = new ArrayList<Class<?>>();
        list.add(OverlayPlayByPlayConfig.class);
        return list;
    }

}
