/*
 * Runs a supplied action on dispose, or nothing by default; the finalizer calls dispose only if it
 * was never called.
 */
package com.renrovo.diva.reactive;

public class Disposable implements IDisposable {

    boolean disposeCalled;
    VoidAction onDispose;

    public Disposable() {
        this.onDispose = Actions.doNothingVoid();
    }

    public Disposable(VoidAction onDispose) {
        this.onDispose = onDispose;
    }

    @Override
    public void dispose() {
        // Every dispose call runs the action again; the flag only stops the finalizer from running
        // it.
        synchronized(this) {
            disposeCalled = true;
            onDispose.invoke();
        }
    }

    @Override
    public void finalize() throws Throwable {
        if (!disposeCalled) dispose();
        super.finalize();
    }
}
