/*
 * Declares a manager that creates, shows, hides and destroys overlays by string id, tells
 * registered listeners about each of these, and lists current overlays as OverlayInfo. Action
 * calls return the manager, so they chain between begin and commit. Overlays are built by
 * registered factories, and each factory names the config classes it accepts.
 */
package com.renrovo.core.interfaces;

import com.renrovo.core.OverlayConfigBase;
import com.renrovo.core.OverlayInfo;
import com.renrovo.diva.reactive.IDisposable;

import java.util.List;

public interface IOverlayManager extends IDisposable {

    public interface IOverlayFactory {
        /**
         * Config classes this factory can turn into an IOverlay through createOverlay.
         */
        public List<Class<?>> supportedConfigs();
        public IOverlay createOverlay(String id, OverlayConfigBase config);
    }

    public interface IOverlayManagerListener {

        public void onOverlayCreated(String id);
        public void onOverlayShown(String id);
        public void onOverlayHidden(String id);
        public void onOverlayDestroyed(String id);
    }

    // Collection
    public void addListener(IOverlayManagerListener listener);
    public void removeListener(IOverlayManagerListener listener);

    public List<OverlayInfo> list();

    // Actions
    public IOverlayManager begin();
    public IOverlayManager create(String id, OverlayConfigBase config);
    public IOverlayManager show(String id);
    public IOverlayManager hide(String id);
    public IOverlayManager destroy(String id);
    public void commit();

    /**
     * Supplies the factories that create uses to build overlays from their configs.
     */
    public void registerOverlayFactories(List<IOverlayFactory> factories);
}
