/*
 * Wires the embedded entitlement parts into the injector and failure system. PROVIDES binds the
 * failure handler, the checker and the request manager as singletons. The checker is bound to both
 * IEntitlementChecker and IVideoSourceProtector, so both resolve to one instance sharing session
 * state. init then fetches the bound handler and registers it for EmbeddedEntitlementFailure, so
 * the bindings must exist before init runs.
 */
package com.renrovo.entitlement.embedded;

import com.renrovo.core.interfaces.IModule;
import com.renrovo.diva.ioc.IInjector;
import com.renrovo.diva.ioc.TN;
import com.renrovo.entitlement.interfaces.IEntitlementChecker;
import com.renrovo.failure.interfaces.IFailureHandler;
import com.renrovo.failure.interfaces.IFailureManager;
import com.renrovo.playback.interfaces.IVideoSourceProtector;

public class ModuleEmbeddedEntitlement implements IModule {
    @IInjector.Inject private IFailureManager failureManager;
    @IInjector.Inject private IInjector injector;

    @Override
    public void init() {
        failureManager.registerFailureHandler(EmbeddedEntitlementFailure.class, injector.getInstance(new TN<IFailureHandler<EmbeddedEntitlementFailure>>() {}));
    }

    @Override
    public void initUI() {
    }

    @Override
    public void dispose() {
    }

    @IInjector.Provides
    public static void PROVIDES(final IInjector container) {
        container.bind(new TN<IFailureHandler<EmbeddedEntitlementFailure>>(){}).to(EmbeddedEntitlementFailureHandler.class).asSingleton();
        container.bind(IEntitlementChecker.class).and(IVideoSourceProtector.class).to(EmbeddedEntitlementChecker.class).asSingleton();
        container.bind(IEmbeddedEntitlementRequestManager.class).to(EmbeddedEntitlementRequestManager.class).asSingleton();
    }
}
