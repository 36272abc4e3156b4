/*
 * Wraps an Iterable in chainable operators. Each operator returns a new Iterables whose iterator()
 * builds fresh nested iterators over the current source. Items are pulled through a chain one at a
 * time on demand. For example, monoFrom(list).where(p).select(f) runs p and then f only as each
 * item is requested. Only toList and firstOrDefault walk the source eagerly.
 */
package com.renrovo.diva.common;

import com.renrovo.diva.reactive.Func;
import com.renrovo.diva.reactive.Predicate;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

/**
 * Lazy view over an Iterable: where, select, concat and sample read the source again on each
 * iteration, so the result follows later changes of the source. toList takes a snapshot.
 */
public class Iterables<T> implements Iterable<T> {
    private final Iterable<T> source;

    private Iterables(Iterable<T> source) {
        this.source = source;
    }

    public static <T> Iterables<T> monoFrom(Iterable<T> source) {
        return new Iterables<T>(source);
    }

    public static <T> Iterables<T> monoFrom(T[] source) {
        // Arrays.asList is a view backed by the array, so later writes to array slots show up in
        // later iterations.
        return new Iterables<T>(Arrays.asList(source));
    }

    @Override
    public Iterator<T> iterator() {
        return source.iterator();
    }

    public Iterables<T> where(final Predicate<T> predicate) {
        return new Iterables<T>(new Iterable<T>() {
            @Override
            public Iterator<T> iterator() {
                final Iterator<T> it = source.iterator();
                return new Iterator<T>() {
                    // A one-item lookahead: hasNext pulls source items until the predicate accepts
                    // one and holds it. Repeated hasNext calls therefore neither skip nor re-test
                    // items.
                    private T next;
                    private boolean ready;

                    @Override
                    public boolean hasNext() {
                        while (!ready && it.hasNext()) {
                            next = it.next();
                            // The predicate runs once per source item, in source order.
                            ready = predicate.invoke(next);
                        }
                        return ready;
                    }

                    @Override
                    public T next() {
                        if (!hasNext()) throw new NoSuchElementException();
                        // Clearing ready makes the next hasNext fetch a fresh item.
                        ready = false;
                        return next;
                    }
                };
            }
        });
    }

    public <K> Iterables<K> select(final Func<T, K> selector) {
        return new Iterables<K>(new Iterable<K>() {
            @Override
            public Iterator<K> iterator() {
                final Iterator<T> it = source.iterator();
                return new Iterator<K>() {
                    @Override
                    public boolean hasNext() {
                        return it.hasNext();
                    }

                    @Override
                    public K next() {
                        // The selector runs on every next call and is not cached, so iterating
                        // twice calls it twice per item.
                        return selector.invoke(it.next());
                    }
                };
            }
        });
    }

    public Iterables<T> concat(final Iterable<T> other) {
        return new Iterables<T>(new Iterable<T>() {
            @Override
            public Iterator<T> iterator() {
                final Iterator<T> first = source.iterator();
                // Both source iterators are created up front, before any item is read.
                final Iterator<T> second = other.iterator();
                return new Iterator<T>() {
                    @Override
                    public boolean hasNext() {
                        return first.hasNext() || second.hasNext();
                    }

                    @Override
                    public T next() {
                        // Items come from the first source until it is exhausted, then from the
                        // second.
                        return first.hasNext() ? first.next() : second.next();
                    }
                };
            }
        });
    }

    /**
     * Keeps the first item and then every interval-th one.
     */
    public Iterables<T> sample(final int interval) {
        return new Iterables<T>(new Iterable<T>() {
            @Override
            public Iterator<T> iterator() {
                // A new predicate, with index 0, is made for every iteration, so each pass counts
                // from the start. With interval 3, positions 0, 3, 6 and so on are kept. interval
                // must be positive; 0 throws ArithmeticException.
                return where(new Predicate<T>() {
                    private int index;

                    @Override
                    public Boolean invoke(T t) {
                        // index counts every item seen, kept or not, because it is incremented
                        // before the modulo test.
                        return index++ % interval == 0;
                    }
                }).iterator();
            }
        });
    }

    public List<T> toList() {
        List<T> list = new ArrayList<T>();
        for (T t : source) {
            list.add(t);
        }
        return list;
    }

    public T firstOrDefault() {
        Iterator<T> it = source.iterator();
        // An empty source gives null, the same result as a null first item.
        return it.hasNext() ? it.next() : null;
    }

    /**
     * Iterator of an empty sequence.
     */
    public static class NullIterator<T> implements Iterator<T> {
        @Override
        public boolean hasNext() {
            return false;
        }

        @Override
        public T next() {
            // Always throws, as hasNext is always false.
            throw new NoSuchElementException();
        }
    }
}
