package com.renrovo.diva.ioc;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class InjectorTest {

    /** Has a completion method but nothing to inject. */
    static class NoFields {
        boolean completed;

        @IInjector.InjectCompleted
        void created() {
            completed = true;
        }
    }

    /** A type without injectable fields still gets its InjectCompleted call. */
    @Test
    public void instanceWithoutInjectableFieldsIsCompleted() {
        NoFields instance = new Injector().getInstance(NoFields.class);
        assertTrue(instance.completed);
    }
}
