/*
 * Turns each entry of the "videolist" settings section into one overlay plus an action item that
 * opens it. Injection fills the fields, then the completion hook pulls the settings list, and
 * initUI walks that list to build an OverlayTdmfConfig per entry from the shared module config and
 * the entry's own values. PROVIDES binds IOverlayFactory to OverlayTdmfVideoListFactory as a
 * singleton. initUI reads the list that created fills, so created must run first.
 */
package com.renrovo.diva.tdmfvideolist.overlay;

import com.renrovo.core.OverlayNavigationOpenerActionItem;
import com.renrovo.core.interfaces.IActionItemStore;
import com.renrovo.core.interfaces.IModule;
import com.renrovo.core.interfaces.IOverlayManager;
import com.renrovo.core.interfaces.IOverlayNavigationManager;
import com.renrovo.diva.ioc.IInjector;
import com.renrovo.settings.ISettingsProvider;

import java.util.List;

public class ModuleTdmfVideoList implements IModule
{
    @IInjector.Inject private IOverlayManager manager;
    @IInjector.Inject private IOverlayNavigationManager navigationManager;
    @IInjector.Inject private IActionItemStore store;
    @IInjector.Inject private ISettingsProvider settings;
    @IInjector.Inject private ModuleTdmfVideoListConfig config;


    /**
     * Filled once in created and only read afterwards; an empty list makes initUI create no
     * overlays and no action items.
     */
    private List<ModuleTdmfVideolistSettings> moduleTdmfVideoListSettings;

    @IInjector.Provides
    public static void PROVIDES(IInjector i){
        i.bind(IOverlayManager.IOverlayFactory.class).to(OverlayTdmfVideoListFactory.class).asSingleton();
    }

    /**
     * Location and animation come from the module config and are the same for all overlays; only
     * URL, caption, behavior and feed format vary per entry.
     */
    private OverlayTdmfConfig overlayConfigFromSettings(ModuleTdmfVideolistSettings ss){
        return new OverlayTdmfConfig(config.overlayLocation, config.overlayAnimation, ss.url, ss.caption,
                        ss.behavior, ss.feedFormat);
    }

    @IInjector.InjectCompleted protected void created(){
        moduleTdmfVideoListSettings = settings.pullList(ModuleTdmfVideolistSettings.class);
    }

    @Override
    public void init() {
        //Nothing to initialize here, all dependencies are provided through injection.
    }

    @Override
    public void initUI() {
        //Creates one overlay per settings entry and registers an action item that opens it.
        for(int i = 0; i < moduleTdmfVideoListSettings.size(); i++){
            OverlayTdmfConfig configBase = overlayConfigFromSettings(moduleTdmfVideoListSettings.get(i));
            // The name and the action item id share the list index, so the third entry gives
            // "overlay.videolist.2" and actionItemsPrefix + "2"; reordering the settings changes
            // which entry gets which name.
            String overlay = "overlay.videolist." + i;

            manager.begin()
                .create(overlay, configBase)
                .commit();

            // The action item shows the entry's caption and opens the overlay by the name it was
            // just created under.
            store.put(new OverlayNavigationOpenerActionItem(config.actionItemsPrefix + i, configBase.caption,
                    overlay, navigationManager));
        }
    }

    @Override
    public void dispose() {
        //Leave this one empty, nothing to dispose here.
    }
}
