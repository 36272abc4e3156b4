/*
 * Declares a store of ActionItem objects keyed by string id, with lookup, insertion, removal,
 * execution by collection id, and a push-collection view.
 */
package com.renrovo.core.interfaces;

import com.renrovo.core.ActionItem;
import com.renrovo.diva.pushengine.IPushCollection;

public interface IActionItemStore {
    public IPushCollection<ActionItem> getAll(String id);
    public ActionItem get(String id);
    public void execute(String collectionsId);
    public void put(ActionItem item);
    public ActionItem remove(String actionItemId);
}
