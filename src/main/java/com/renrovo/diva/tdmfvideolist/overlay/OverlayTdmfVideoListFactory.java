/*
 * Builds OverlayTdmfVideoList instances, handing each the injected view binder, context, path
 * composer and module config, so these are shared by all overlays it creates. supportedConfigs
 * names OverlayTdmfConfig as the only accepted config type. createOverlay casts its config
 * argument to that type, so any other config type throws ClassCastException. The name argument is
 * not used.
 */
package com.renrovo.diva.tdmfvideolist.overlay;

import android.content.Context;

import com.renrovo.core.OverlayConfigBase;
import com.renrovo.core.interfaces.IOverlay;
import com.renrovo.core.interfaces.IOverlayManager;
import com.renrovo.diva.binding.interfaces.IViewBinder;
import com.renrovo.diva.common.ILogger;
import com.renrovo.diva.common.NullLogger;
import com.renrovo.diva.ioc.IInjector;
import com.renrovo.path.IPathComposer;

import java.util.ArrayList;
import java.util.List;

public class OverlayTdmfVideoListFactory implements IOverlayManager.IOverlayFactory{

    @IInjector.Inject private IViewBinder viewBinder;
    @IInjector.Inject private Context context;
    @IInjector.Inject private IPathComposer pathComposer;
    @IInjector.Inject private ModuleTdmfVideoListConfig config;

    @IInjector.Inject private ILogger mLogger = NullLogger.instance;

    @Override
    public IOverlay createOverlay(String name, OverlayConfigBase configBase) {
        return new OverlayTdmfVideoList(
                (OverlayTdmfConfig) configBase,
                config,
                viewBinder,
                context,
                pathComposer
        );
    }

    @Override
    public List<Class<?>> supportedConfigs() {
        // A new list is built on every call, so callers may change it without affecting later
        // calls.
        List<Class<?>> rv = new ArrayList<>();
        rv.add(OverlayTdmfConfig.class);
        return rv;
    }
}
