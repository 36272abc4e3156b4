package com.renrovo.diva.common;

import java.util.HashMap;

/**
 * Map whose missing keys read as the default value, null.
 */
public class DefaultValueMap<K, V> extends HashMap<K, V> {
    private static final long serialVersionUID = 1L;
}
