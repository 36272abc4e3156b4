package com.renrovo.diva.common;

import java.util.ArrayList;

/**
 * The items of one group, with the key they share.
 */
public class GroupedList<TKey, T> extends ArrayList<T> {
    private static final long serialVersionUID = 1L;

    public final TKey Key;

    public GroupedList(TKey key) {
        this.Key = key;
    }
}
