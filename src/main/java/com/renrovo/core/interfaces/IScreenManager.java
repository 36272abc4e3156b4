/*
 * Declares pinning and unpinning of overlays by string id.
 */
package com.renrovo.core.interfaces;

public interface IScreenManager {

    void pinOverlay(String id);

    void unpinOverlay(String id);
}
