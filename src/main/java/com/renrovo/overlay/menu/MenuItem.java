/*
 * Pairs an action with the registry metadata shown next to it in a menu. Two entries are equal,
 * and hash alike, when their actions are equal, whatever their metadata.
 */
package com.renrovo.overlay.menu;

import com.renrovo.core.ActionItem;

public class MenuItem {
    private final ActionItem action;
    private final Object metadata;

    public MenuItem(Object metadata, ActionItem action)
    {
        this.metadata = metadata;
        this.action = action;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        MenuItem other = (MenuItem) obj;
        if (action == null) {
            if (other.action != null)
                return false;
        } else if (!action.equals(other.action))
            return false;
        return true;
    }

    public ActionItem getAction()
    {
        return action;
    }

    public Object getMetadata()
    {
        return metadata;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // The hash uses only the action, to match equals; a null action gives 31 * 1 + 0 = 31.
        result = prime * result + ((action == null) ? 0 : action.hashCode());
        return result;
    }
}
