/*
 * Base configuration for an overlay that holds a default location and a default animation, both
 * changeable and duplicable. copy() relies on Object.clone, a shallow field copy, and returns null
 * only if clone throws.
 */
package com.renrovo.core;

public abstract class OverlayConfigBase implements Cloneable {
    
    public OverlayConfigBase(
        String defaultLocation,
        String defaultAnimation) {
        this.defaultLocation = defaultLocation;
        this.defaultAnimation = defaultAnimation;
    }

    private String defaultLocation;
    public final String defaultLocation() {
        return defaultLocation;
    }
    public final void changeDefaultLocation(String defaultLocation) {
        this.defaultLocation = defaultLocation;
    }

    private String defaultAnimation;
    public final String defaultAnimation() {
        return defaultAnimation;
    }
    public final void changeDefaultAnimation(String defaultAnimation) {
        this.defaultAnimation = defaultAnimation;
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /**
     * Operation copies configs through this, so later changes to the caller's config do not reach
     * queued operations.
     */
    public final OverlayConfigBase copy() {
        try {
            return (OverlayConfigBase) this.clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }
}
