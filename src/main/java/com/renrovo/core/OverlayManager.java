/*
 * Manages named overlay views through batched transactions. begin opens a context, create,
 * destroy, show and hide only queue operations, and commit normalizes the queue and schedules it
 * on the UI thread. Processing picks a factory for each new overlay, places its view through the
 * view manager, records it in a map keyed by name, and tells listeners of each create, destroy,
 * show and hide. The map is locked on itself for listing and disposal, while the transaction flag
 * and context are plain fields.
 */
package com.renrovo.core;

import android.view.View;

import com.renrovo.core.interfaces.IOverlay;
import com.renrovo.core.interfaces.IOverlayManager;
import com.renrovo.core.interfaces.IViewManager;
import com.renrovo.diva.common.ILogger;
import com.renrovo.diva.common.Iterables;
import com.renrovo.diva.common.NullLogger;
import com.renrovo.diva.interactive.UiThreadScheduler;
import com.renrovo.diva.ioc.IInjector;
import com.renrovo.diva.reactive.Predicate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class OverlayManager implements IOverlayManager {
    @IInjector.Inject
    private IViewManager viewManager;
    @IInjector.Inject
    private ILogger logger = NullLogger.instance;

    /**
     * Keyed by overlay name, with one overlay per name, because creating an existing name destroys
     * the old overlay first.
     */
    private Map<String,OverlayInfo> overlayInstances;
    private List<IOverlayFactory> factories;
    private List<IOverlayManagerListener> listeners;

    /**
     * True between begin and commit; while it is false, the queueing methods only log an error and
     * drop the request.
     */
    private boolean transaction;
    private TransactionContext transactionContext;

    /* region types */

    public static class Operation {
        public final String command;
        public final String overlay;
        public final OverlayConfigBase config;

        public Operation(String command, String overlay, OverlayConfigBase config) {
            this.overlay = overlay;
            // Stores a private copy, so changes the caller makes to the config after queueing do
            // not affect processing.
            this.config = config != null ? config.copy() : null;
            this.command = command;

        }

        public Operation(String command, String overlay) {
            this.overlay = overlay;
            this.config = null;
            this.command = command;
        }
    }

    private static class TransactionContext {
        public final List<Operation> operations = new ArrayList<Operation>();

        public TransactionContext() {

        }
    }

    /* endregion */

    /* region Disposable */

    @Override
    public void dispose() {
        // Takes a snapshot and clears the map under the lock, then disposes each overlay outside
        // it, so dispose callbacks do not run while the lock is held. Views are not removed here
        // and listeners are not told.
        List<OverlayInfo> overlays = new ArrayList<OverlayInfo>();
        synchronized (overlayInstances) {
            overlays.addAll(overlayInstances.values());
            overlayInstances.clear();
        }
        for(OverlayInfo overlay : overlays) {
            overlay.instance.dispose();
        }
        overlays.clear();
    }

    /* endregion */

    /* region Initializable */

    @IInjector.InjectCompleted
    protected void created() {
        this.overlayInstances = new HashMap<String, OverlayInfo>();
        this.factories = new ArrayList<IOverlayFactory>();
        this.listeners = new ArrayList<IOverlayManagerListener>();
    }

    /* endregion */

    /* region queue */

    @Override
    public IOverlayManager begin() {
        // A second begin keeps the existing context, so operations already queued are kept.
        if (this.transaction) {
            this.logger.warning("begin already called or commit not called");
            return this;
        }
        this.transaction = true;
        this.transactionContext = new TransactionContext();

        return this;
    }

    @Override
    public IOverlayManager create(String name, OverlayConfigBase config) {
        if (!this.transaction) {
            this.logger.error("create overlay requires begin to be called");
        }
        else {
            // config must not be null, because it is copied here before queueing.
            this.transactionContext.operations.add(new Operation("create", name, config.copy()));
        }

        return this;
    }

    @Override
    public IOverlayManager destroy(String name) {
        if (!this.transaction) {
            this.logger.error("close overlay requires begin to be called");
        }
        else {
            this.transactionContext.operations.add(new Operation("destroy", name));
        }

        return this;
    }

    @Override
    public IOverlayManager hide(String name) {
        if (!this.transaction) {
            this.logger.error("hide overlay requires begin to be called");
        }
        else {
            this.transactionContext.operations.add(new Operation("hide", name));
        }

        return this;
    }

    @Override
    public IOverlayManager show(String name) {
        if (!this.transaction) {
            this.logger.error("show overlay requires begin to be called");
        }
        else {
            this.transactionContext.operations.add(new Operation("show", name));
        }

        return this;
    }

    @Override
    public void commit() {
        // Without a prior begin this only logs. Otherwise the context is handed off and a new
        // begin is possible at once, even though the operations run later.
        if (!this.transaction) {
            this.logger.error("begin not called or commit already called");
            return;
        }
        this.processContext(this.transactionContext);
        this.transactionContext = null;
        this.transaction = false;
    }

    /* endregion */

    /* region registration */

    @Override
    public void registerOverlayFactories(List<IOverlayFactory> factory) {
        // Factories already in the list, judged by equals, are skipped, so registering one twice
        // keeps a single entry at its first position.
        for(IOverlayFactory f : factory) {
            if (!this.factories.contains(f)) {
                this.factories.add(f);
            }
        }
    }

    @Override
    public void addListener(IOverlayManagerListener listener) {
        if (!this.listeners.contains(listener)) {
            this.listeners.add(listener);
        }
    }

    @Override
    public void removeListener(IOverlayManagerListener listener) {
        this.listeners.remove(listener);
    }

    /* endregion */

    /* region queries */

    @Override
    public List<OverlayInfo> list() {
        ArrayList<OverlayInfo> result;
        synchronized (overlayInstances) {
            // Returns a copy taken under the lock, so callers can iterate it while processing
            // changes the map.
            result = new ArrayList(overlayInstances.values());
        }

        return result;
    }

    /* endregion */

    /* region operations */

    private void processContext(TransactionContext context) {

        // An empty transaction schedules nothing.
        if (context.operations.size() < 1)
            return;

        final List<Operation> operations = this.normalizeOperations(context.operations);

        // Operations run on the UI thread after a 1 ms delay, in queue order, so commit returns
        // before any view changes. Unknown commands are ignored.
        UiThreadScheduler.instance.schedule(new Runnable() {
            @Override
            public void run() {
                for(Operation p : operations) {
                    if (p.command.equals("create"))
                        processCreate(p);
                    else if (p.command.equals("destroy"))
                        processDestroy(p);
                    else if (p.command.equals("show"))
                        processShow(p);
                    else if (p.command.equals("hide"))
                        processHide(p);
                }
            }
        }, 1, TimeUnit.MILLISECONDS);
    }

    private List<Operation> normalizeOperations(List<Operation> operations) {

        // Drops superseded show operations. A show removes an earlier pending show of the same
        // overlay, and a hide removes the pending show it cancels while the hide itself stays. For
        // [show A, hide A, show A] the first show is removed, giving [hide A, show A]; for [show
        // A, show A] only the second show remains. Create and destroy are never removed.
        if (operations.size() < 2) {
            return operations;
        }

        Map<String, Operation> destinationMap = new HashMap<>();
        List<Operation> toRemove = new ArrayList<>();

        for (int i = 0; i < operations.size(); i++) {
            Operation o = operations.get(i);
            if (o.command.equals("show")) {
                Operation r = destinationMap.put(o.overlay, o);
                if (r != null) {
                    toRemove.add(r);
                }
            } else if (o.command.equals("hide")) {
                // Iterates over a copied key list because entries are removed from the map inside
                // the loop.
                List<String> keys = Iterables.monoFrom(destinationMap.keySet()).toList();
                for (String k : keys) {
                    if (destinationMap.get(k).overlay.equals(o.overlay)) {
                        toRemove.add(destinationMap.remove(k));
                    }
                }
            }
        }

        // Removal matches by identity, since Operation does not override equals, so only the exact
        // superseded objects are filtered out.
        return Iterables.monoFrom(operations).where(operationNotIn(toRemove)).toList();
    }

    private void processCreate(Operation operation) {
        this.logger.info("processing create overlay '" + operation.overlay + "' location '" + operation.config.defaultLocation() + "' animation '" + operation.config.defaultAnimation() + "'");

        // The first registered factory whose supportedConfigs lists the config's exact runtime
        // class wins; a subclass of a listed class does not match.
        IOverlayFactory factory = Iterables.monoFrom(this.factories).
             where(supportsConfig(operation.config)).
             firstOrDefault();
        if (factory == null) {
            this.logger.error("processing create overlay '" + operation.overlay + "' factory for configuration '" + operation.config.getClass() + "' not found");
        }
        else {
            IOverlay overlay = factory.createOverlay(operation.overlay, operation.config);
            if (overlay == null) {
                this.logger.error("processing create overlay '" + operation.overlay + "' failed creating overlay");
            } else {

                // init runs before createView. If no view comes back, the overlay is disposed and
                // nothing is registered.
                overlay.init();

                View view = overlay.createView();

                if (view == null) {
                    this.logger.error("processing create overlay '" + operation.overlay + "' failed creating view");
                    overlay.dispose();
                }
                else {

                    // Reusing a name destroys the old overlay first, including removing its view
                    // and telling listeners, before the new view is added.
                    if (this.overlayInstances.containsKey(operation.overlay)) {
                        processDestroy(new Operation("destroy", operation.overlay));
                    }

                    // The view is placed with the config's default location and animation, and the
                    // same values are recorded in the OverlayInfo.
                    this.viewManager.addViewById(operation.overlay, view, operation.config.defaultLocation(), operation.config.defaultAnimation());

                    synchronized(this.overlayInstances) {
                        overlayInstances.put(operation.overlay, new OverlayInfo(
                            operation.overlay,
                            operation.config.defaultLocation(),
                            operation.config.defaultAnimation(),
                            overlay,
                            view
                        ));
                    }

                    for (IOverlayManagerListener listener : this.listeners) {
                        listener.onOverlayCreated(operation.overlay);
                    }
                }
            }
        }
    }

    private void processDestroy(Operation operation) {
        this.logger.info("processing close overlay '" + operation.overlay + "'");

        if (!this.overlayInstances.containsKey(operation.overlay)) {
            this.logger.warning("processing close overlay '" + operation.overlay + "' overlay not created");
        }
        else {
            OverlayInfo overlay = this.overlayInstances.get(operation.overlay);

            // One-element array used as an out parameter: the view manager puts the removed view
            // in slot 0, and destroyView runs only if it did.
            View[] removedView = new View[1];
            this.viewManager.removeViewByid(operation.overlay, removedView);

            if(removedView[0] != null)
                overlay.instance.destroyView(removedView[0]);

            // The overlay is disposed and removed from the map even when no view was removed.
            overlay.instance.dispose();

            synchronized (this.overlayInstances) {
                this.overlayInstances.remove(operation.overlay);
            }

            for (IOverlayManagerListener listener : this.listeners) {
                listener.onOverlayDestroyed(operation.overlay);
            }

        }
    }

    private void processHide(Operation operation) {
        this.logger.info("processing hide overlay '" + operation.overlay + "'");

        // Only the visibility flag is changed under the lock; the view exit and the listener calls
        // happen after the lock is released.
        synchronized (this.overlayInstances) {
            if (!this.overlayInstances.containsKey(operation.overlay)) {
                this.logger.warning("processing hide overlay '" + operation.overlay + "' overlay not created");
                return;
            }
            OverlayInfo overlay = this.overlayInstances.get(operation.overlay);
            overlay.visible = false;
        }

        this.viewManager.exitViewById(operation.overlay);

        for (IOverlayManagerListener listener : this.listeners) {
            listener.onOverlayHidden(operation.overlay);
        }
    }

    private void processShow(Operation operation) {
        this.logger.info("processing show overlay '" + operation.overlay + "'");

        synchronized (this.overlayInstances) {
            if (!this.overlayInstances.containsKey(operation.overlay)) {
                this.logger.warning("processing show overlay '" + operation.overlay + "' overlay not created");
                return;
            }
            OverlayInfo overlay = this.overlayInstances.get(operation.overlay);
            overlay.visible = true;
        }

        // Unlike create, show and hide of an unknown name only warn and skip the listeners.
        this.viewManager.enterViewById(operation.overlay);

        for (IOverlayManagerListener listener : this.listeners) {
            listener.onOverlayShown(operation.overlay);
        }
    }

    /* endregion */

    private static Predicate<IOverlayFactory> supportsConfig(final OverlayConfigBase config) {
        return new Predicate<IOverlayFactory>() {
            @Override
            public Boolean invoke(IOverlayFactory i) {
                // A factory that returns null from supportedConfigs never matches.
                return i.supportedConfigs() != null && i.supportedConfigs().contains(config.getClass());
            }
        };
    }

    private static Predicate<Operation> operationNotIn(final List<Operation> operations) {
        return new Predicate<Operation>() {
            @Override
            public Boolean invoke(Operation operation) {
                // A null operation always passes the filter.
                return !(operation != null && operations.contains(operation));
            }
        };
    }
}
