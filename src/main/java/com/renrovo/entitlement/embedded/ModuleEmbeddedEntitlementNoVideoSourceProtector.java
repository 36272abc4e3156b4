package com.renrovo.entitlement.embedded;

import com.renrovo.diva.ioc.IInjector;
import com.renrovo.diva.ioc.TN;
import com.renrovo.entitlement.interfaces.IEntitlementChecker;
import com.renrovo.failure.interfaces.IFailureHandler;

/**
 * The same entitlement session as ModuleEmbeddedEntitlement, but the checker is not bound as the
 * video source protector, so the one bound before (e.g. the Akamai tokenizer) stays in use.
 */
public class ModuleEmbeddedEntitlementNoVideoSourceProtector extends ModuleEmbeddedEntitlement {

    @IInjector.Provides
    public static void PROVIDES(final IInjector container) {
        container.bind(new TN<IFailureHandler<EmbeddedEntitlementFailure>>(){}).to(EmbeddedEntitlementFailureHandler.class).asSingleton();
        container.bind(IEntitlementChecker.class).to(EmbeddedEntitlementChecker.class).asSingleton();
        container.bind(IEmbeddedEntitlementRequestManager.class).to(EmbeddedEntitlementRequestManager.class).asSingleton();
    }
}
