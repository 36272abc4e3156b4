/*
 * Groups disposables so that one dispose call releases all of them. The list is copy-on-write, so
 * dispose and iteration walk a snapshot while other callers add or remove.
 */
package com.renrovo.diva.reactive;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class CompositeDisposable implements IDisposable, Iterable<IDisposable> {
    private boolean disposed;
    private List<IDisposable> disposables;

    public CompositeDisposable() {
        this.disposables = new CopyOnWriteArrayList<IDisposable>();
    }

    public CompositeDisposable(List<IDisposable> disposables) {
        this.disposables = new CopyOnWriteArrayList<IDisposable>(disposables);
    }

    public CompositeDisposable(IDisposable... disposables) {
        this.disposables = new CopyOnWriteArrayList<IDisposable>(disposables);
    }

    public void add(IDisposable disposable) {
        // Duplicates, compared with equals, are skipped, so each member is disposed once per
        // dispose call.
        if (disposables.contains(disposable)) return;
        disposables.add(disposable);
    }

    public void clear() {
        disposables.clear();
    }

    @Override
    public void dispose() {
        // After dispose the list is emptied, but later add calls still accept members, and those
        // are not disposed automatically.
        disposed = true;
        for (IDisposable d : disposables) {
            d.dispose();
        }
        disposables.clear();
    }

    public int getCount() {
        return disposables.size();
    }

    public boolean isDisposed() {
        return disposed;
    }

    @Override
    public Iterator<IDisposable> iterator() {
        return disposables.iterator();
    }

    public void remove(IDisposable disposable) {
        disposables.remove(disposable);
    }
}
