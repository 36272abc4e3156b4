package com.renrovo.core.interfaces;

/**
 * An overlay manager over the root one that shows at most one of its overlays at a time.
 */
public interface IPopoverManager extends IOverlayManager {
}
