package com.renrovo.path;

import java.util.Map;

/**
 * Gives the path entries (key to value) of one data object.
 */
public interface IPathEntryProvider {

    Map<String, String> entriesFor(Object data);
}
