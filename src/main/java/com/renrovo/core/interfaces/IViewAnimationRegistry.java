package com.renrovo.core.interfaces;

/**
 * Straight and reverse animations by name pair, by single name, and a default.
 */
public interface IViewAnimationRegistry {
    public IViewAnimation getAnimation(String locationName, String animationName);
    public IViewAnimation getReverseAnimation(String locationName, String animationName);
    public void registerAnimation(String locationName, String animationName, IViewAnimation straight, IViewAnimation reverse);
    public void registerAnimationForLocation(String locationName, IViewAnimation straight, IViewAnimation reverse);
    public void registerDefaultAnimation(IViewAnimation straight, IViewAnimation reverse);
}
