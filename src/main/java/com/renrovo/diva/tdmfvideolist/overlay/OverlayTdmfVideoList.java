/*
 * Overlay that shows one video list, built from one entry's OverlayTdmfConfig plus the shared
 * module config. init creates the VideoListViewModel, which starts polling as soon as it is
 * constructed. createView inflates the configured layout bound to that view model, and destroyView
 * clears those bindings again. dispose releases the view model only once. createView reads the
 * viewModel field, so init must run before it or the binder receives null.
 */
package com.renrovo.diva.tdmfvideolist.overlay;

import android.content.Context;
import android.view.View;

import com.renrovo.core.OverlayConfigBase;
import com.renrovo.core.interfaces.IOverlay;
import com.renrovo.diva.binding.interfaces.ICommand;
import com.renrovo.diva.binding.interfaces.IViewBinder;
import com.renrovo.diva.common.ILogger;
import com.renrovo.diva.common.NullLogger;
import com.renrovo.diva.interactive.UiThreadScheduler;
import com.renrovo.diva.tdmfvideolist.viewmodels.VideoListViewModel;
import com.renrovo.path.IPathComposer;

import java.util.concurrent.TimeUnit;

public class OverlayTdmfVideoList implements IOverlay
{

    private ModuleTdmfVideoListConfig config;
    
    private IViewBinder viewBinder;
    private OverlayTdmfConfig configBase;
    private VideoListViewModel viewModel;
    private ILogger logger = NullLogger.instance;
    private Context context;
    private IPathComposer pathComposer;
    private boolean mDisposed;

    private static final String behaviorModal = "modal";
    /**
     * Compared case-sensitively in init; behaviorModal is not compared against, since every value
     * other than "switch" falls back to the modal command.
     */
    private static final String behaviorSwitch = "switch";

    public OverlayTdmfVideoList(OverlayTdmfConfig configBase, ModuleTdmfVideoListConfig config, IViewBinder viewBinder, Context context, IPathComposer pathComposer) {
        this.config = config;
        this.viewBinder = viewBinder;
        this.configBase = configBase;
        this.context = context;
        this.pathComposer = pathComposer;
    }

    @Override
    public View createView() {
        return viewBinder.inflate(context, viewModel, config.layoutResId, null);
    }

    @Override
    public void destroyView(View view) {
        viewBinder.clearBindingForViewAndChildren(view);
    }

    @Override
    public void dispose() {
        // Makes repeated dispose calls no-ops, so the view model is disposed at most once.
        if (mDisposed) {
            return;
        }

        mDisposed = true;

        if (viewModel != null)
            viewModel.dispose();
        viewModel = null;
    }

    @Override
    public OverlayConfigBase getConfig() {
        return configBase;
    }

    @Override
    public void init() {
        // The stored URL is composed into a full URL first; the view model gets both the result
        // and the composer itself.
        String completeUrl = pathComposer.compose(configBase.url);

        // Only behavior exactly "switch" selects switchCommand; "modal", "Switch" or any other
        // value selects modalCommand.
        viewModel = new VideoListViewModel(completeUrl,
                                           pathComposer,
                                           config.pollMilliseconds,
                                           TimeUnit.MILLISECONDS,
                                           UiThreadScheduler.instance,
                                           config.imageTag,
                                           config.imageSizeIdentifier,
                                           config.baseUrl,
                                           configBase.feedFormat,
                                           configBase.behavior.equals(behaviorSwitch) ? config.switchCommand : config.modalCommand);
    }

    @Override
    public void setLogger(ILogger logger) {
        // A null argument keeps the current logger, which is NullLogger.instance until a real one
        // is set; otherwise a logger derived for this overlay is stored.
        if (logger == null)
            return;

        this.logger = logger.getLogger(this);
    }
}
