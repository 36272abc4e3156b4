/*
 * Shares one subscription to a source among many observers. Observers subscribe to the subject,
 * and connect subscribes the subject to the source once, until the handle it returns is disposed.
 * refCount wraps this so that the first subscriber connects and disposing the last one
 * disconnects.
 */
package com.renrovo.diva.reactive;

public class ConnectableObservable<T> implements IObservable<T> {
    private IObservable<T> source;
    private ISubject<T> subject;
    private IDisposable subscription;
    private boolean hasSubscription;

    public ConnectableObservable(IObservable<T> source, ISubject<T> subject) {
        this.subject = subject;
        this.source = source;
    }

    public IDisposable connect() {
        // Repeated connect calls return the same handle while connected; disposing it clears the
        // flag, so the next connect subscribes again.
        if (!hasSubscription) {
            hasSubscription = true;
            final IDisposable sourceSubscription = source.subscribe(subject);
            this.subscription = new IDisposable() {
                @Override
                public void dispose() {
                    hasSubscription = false;
                    sourceSubscription.dispose();
                }
            };
        }

        return subscription;
    }

    public Observable<T> refCount() {
        return new Observable<T>(new Func<IObserver, IDisposable>() {

            int count = 0;
            IDisposable connectableSubscription;

            @Override
            public IDisposable invoke(final IObserver sub) {
                // Example: two subscribers raise count to 2, disposing one brings it to 1 and
                // keeps the connection, and disposing the second reaches 0 and disconnects. The
                // observer joins the subject before connecting, so it sees the first values.
                count = count + 1;

                final IDisposable disposable = ConnectableObservable.this.subscribe(sub);

                if (count == 1){
                    connectableSubscription = connect();
                }

                return new IDisposable() {
                    @Override
                    public void dispose() {
                        disposable.dispose();
                        count = count -1;
                        if (count == 0){
                            connectableSubscription.dispose();
                        }
                    }
                };
            }
        });
    }

    @Override
    public IDisposable subscribe(IObserver<T> observer) {
        return subject.subscribe(observer);
    }
}
