package com.renrovo.path;

import java.util.Map;

/**
 * Fills "{key}" placeholders of a path from stored entries and from entries of the data passed in.
 */
public interface IPathComposer {

    String compose(String path, Object... datas);

    Map<String, String> getEntries();

    void registerProvider(Class<?> objType, IPathEntryProvider provider);

    void setEntriesForData(Object data);

    void setEntry(String key, String val);
}
