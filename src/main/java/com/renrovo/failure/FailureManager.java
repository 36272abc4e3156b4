/*
 * Routes failures to handlers registered per failure class and severity. Registration stores a
 * FailureDefinition in a copy-on-write list, keyed by class name in a concurrent map. sendFailure
 * logs the failure, then posts a task to the notification scheduler. That task finds the list for
 * the failure's class, walking up the superclasses until it finds a registered one, and calls one
 * handler chosen by severity. created() must run before any registration or delivery, because it
 * creates the map; after dispose, scheduled deliveries are dropped.
 */
package com.renrovo.failure;

import com.renrovo.diva.common.ILogger;
import com.renrovo.diva.common.NullLogger;
import com.renrovo.diva.interactive.UiThreadScheduler;
import com.renrovo.diva.ioc.IInjector;
import com.renrovo.diva.reactive.IDisposable;
import com.renrovo.diva.reactive.IScheduler;
import com.renrovo.failure.interfaces.IFailureHandler;
import com.renrovo.failure.interfaces.IFailureManager;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class FailureManager implements IFailureManager, IDisposable {
    @IInjector.Inject
    private IInjector injector;

    @IInjector.Inject
    private ILogger logger = NullLogger.instance;

    /**
     * Deliveries are posted to this scheduler rather than run on the sender's thread.
     */
    private IScheduler notificationScheduler = UiThreadScheduler.instance;

    /**
     * Keys come from Class.getName(). Each list keeps registration order, and that order decides
     * ties in handlerForSeverity.
     */
    private Map<String, List<FailureDefinition>> handlers;

    /**
     * Set by dispose and read only inside scheduled deliveries; registration ignores it.
     */
    private boolean disposed;

    @IInjector.InjectCompleted
    protected void created() {
        handlers = new ConcurrentHashMap<>();
    }

	@Override
	public void dispose() {
		disposed = true;
	}

    private static class FailureDefinition {
        public final IFailureHandler<? extends Failure> handler;
        public final Set<Failure.Severity> severities;

        /**
         * The severities become a set, so duplicates collapse. Passing none gives an empty set,
         * which marks a fallback for any severity that has no specific match.
         */
        public FailureDefinition(final IFailureHandler<? extends Failure> handler, final Failure.Severity... severities) {
            this.handler = handler;
            this.severities = new HashSet<>(Arrays.asList(severities));
        }
    }

    @Override
	public <T extends Failure> void registerFailureHandler(final Class<T> failureType, final IFailureHandler<T> handler, final Failure.Severity... severities) {
        // Only narrows the handler's generic type; storage and lookup are the same as for the
        // loose variant.
        registerFailureHandlerLoosely(failureType, handler, severities);
    }

    @Override
    public <T extends Failure> void registerFailureHandlerLoosely(final Class<T> failureType, final IFailureHandler<? super T> handler, final Failure.Severity... severities) {
        final FailureDefinition definition	= new FailureDefinition(handler, severities);
        // definitions are kept per exact failure type, so that a handler never lands in a superclass's list
        List<FailureDefinition> definitions	= handlers.get(failureType.getName());

        if(definitions == null) {
            final String name = failureType.getName();
            definitions = new CopyOnWriteArrayList<>();
            // putIfAbsent settles a race between two threads registering the same type: the list
            // stored first is used, so neither definition is lost.
            final List<FailureDefinition> existing = handlers.putIfAbsent(name, definitions);
            if(existing != null)
                definitions = existing;
        }

        // Duplicate registrations are kept, and a later one shadows an earlier one with the same
        // severities.
        definitions.add(definition);
    }

    @Override
	public void sendFailure(final Failure error) {
        // Logged right away on the caller's thread; the handler runs later, on the scheduler.
        logger.info("received failure: " + error);
        notificationScheduler.schedule(new Runnable() {
            @Override
            public void run() {
                // Checked when the task runs, so a failure sent just before dispose is still
                // dropped.
                if(disposed)
                    return;

                final IFailureHandler handler = findBestHandlerFor(error);

                if(handler == null) {
                    logger.error("no handler found to handle failure: " + error);
                    return;
                }

                // Raw call. The handler was found under the failure's own class or one of its
                // superclasses, and loose registration accepts a supertype handler, so its
                // parameter admits this failure.
                handler.onFailure(error);
            }
        });
	}

    private IFailureHandler<? extends Failure> findBestHandlerFor(final Failure error) {
        // Example: a DivaFailure.ServiceFailed with handlers registered only under DivaFailure
        // resolves to DivaFailure's list.
        final List<FailureDefinition> definitionsForTheType = handlersForFailureType(error.getClass());

        return handlerForSeverity(definitionsForTheType, error.severity);
    }

    // The last definition listing the severity wins; otherwise the last one without severities.
    private IFailureHandler<? extends Failure> handlerForSeverity(final List<FailureDefinition> definitionsForTheType, final Failure.Severity severity) {
        // Null means that no class from the failure's class up to Failure had a registration.
        if(definitionsForTheType == null)
            return null;

        IFailureHandler<? extends Failure> matching = null;
        IFailureHandler<? extends Failure> below = null;

        // Example: for definitions [A{Severe}, B{}, C{Severe, Important}], Severe gives C. Trivial
        // matches no set, so it gets B, the last definition with an empty set.
        for(final FailureDefinition def : definitionsForTheType) {
            if (def.severities.contains(severity))
                matching = def.handler;

            if(def.severities.isEmpty())
                below = def.handler;
        }

        if(matching == null)
            return below;

        return matching;
    }

    private List<FailureDefinition> handlersForFailureType(final Class<?> failureType) {
        // Recursion ends with null once it passes Failure, because Object is not assignable to
        // Failure, or when it reaches the end of the superclass chain.
        if(failureType != null && Failure.class.isAssignableFrom(failureType)) {
            final String name = failureType.getName();
            // Only the nearest registered class counts. If a subclass has a list, even one with no
            // usable severity, the superclass lists are never consulted.
            if(!handlers.containsKey(name))
                return handlersForFailureType(failureType.getSuperclass());
            return handlers.get(name);
        }
        return null;
    }
}
