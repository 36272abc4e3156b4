package com.renrovo.core.interfaces;

/**
 * Straight and reverse animations by name pair, by single name, and a default.
 */
public interface IViewAnimationRegistry {
    public IViewAnimation getAnimation(String animationName, String locationName);
    public IViewAnimation getReverseAnimation(String animationName, String locationName);
    public void registerAnimation(String animationName, String locationName, IViewAnimation straight, IViewAnimation reverse);
    public void registerAnimationForLocation(String locationName, IViewAnimation straight, IViewAnimation reverse);
    public void registerDefaultAnimation(IViewAnimation straight, IViewAnimation reverse);
}
