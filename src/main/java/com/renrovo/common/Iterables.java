/*
 * Wraps an Iterable for chained mapping and filtering: monoFrom wraps the source as it is, and
 * select and where each walk it at once into a new list that the next step reads.
 */
package com.renrovo.common;

import com.renrovo.reactive.Func;
import com.renrovo.reactive.Predicate;

import java.util.ArrayList;
import java.util.List;

/**
 * Chains select and where over one sequence; each step builds a new list.
 */
public class Iterables<T> {

    private final Iterable<T> source;

    private Iterables(Iterable<T> source) {
        this.source = source;
    }

    public static <T> Iterables<T> monoFrom(Iterable<T> source) {
        // The source is held by reference, so changes made to it before the first step or toList
        // show up in the result.
        return new Iterables<T>(source);
    }

    public <R> Iterables<R> select(Func<? super T, R> selector) {
        List<R> result = new ArrayList<R>();
        for (T item : source)
            result.add(selector.invoke(item));
        return new Iterables<R>(result);
    }

    public Iterables<T> where(Predicate<? super T> predicate) {
        List<T> result = new ArrayList<T>();
        for (T item : source)
            if (predicate.invoke(item))
                result.add(item);
        return new Iterables<T>(result);
    }

    public List<T> toList() {
        List<T> result = new ArrayList<T>();
        for (T item : source)
            result.add(item);
        return result;
    }
}
