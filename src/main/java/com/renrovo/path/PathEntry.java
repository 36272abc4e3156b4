/*
 * Immutable key and value pair that PathComposer reads directly, without any registered provider.
 */
package com.renrovo.path;

public class PathEntry {
    public final String key;
    public final String val;

    private PathEntry(String key, String val) {
        this.key = key;
        this.val = val;
    }

    public static PathEntry of(String key, String val) {
        return new PathEntry(key, val);
    }
}
