package com.renrovo.core;

import com.renrovo.core.interfaces.IViewAnimation;
import com.renrovo.core.interfaces.IViewAnimationRegistry;

import java.util.HashMap;
import java.util.Map;

public class AnimationRegistry implements IViewAnimationRegistry {
	private Map<String, AnimationEntry> animations;
	private Map<String, AnimationEntry> defaultAnimationsByLocation;
	/**
	 * Last fallback when no registered entry matches; starts as empty animations and is replaced
	 * by registerDefaultAnimation.
	 */
	private AnimationEntry nullEntry = new AnimationEntry(ViewAnimatorUtils.Animations.empty, ViewAnimatorUtils.Animations.empty);

	private static class AnimationEntry {
		public final IViewAnimation straight;
		public final IViewAnimation reverse;

		public AnimationEntry(IViewAnimation straight, IViewAnimation reverse) {
			this.straight = straight;
			this.reverse = reverse;
		}
	}

	public AnimationRegistry() {
		animations = new HashMap<String, AnimationEntry>();
		defaultAnimationsByLocation = new HashMap<String, AnimationEntry>();
	}

	/**
	 * Tries the location and animation pair key, then the default map under animationName, then
	 * nullEntry, so an entry is always returned.
	 */
	private AnimationEntry getEntry(String locationName, String animationName) {
		AnimationEntry output = null;

		output = animations.get(makeKey(locationName, animationName));
		if (output == null)
			output = defaultAnimationsByLocation.get(makeDefaultKey(animationName));
		if (output == null)
			output = nullEntry;

		return output;
	}

	private String makeDefaultKey(String name) {
		return name.toLowerCase();
	}

	private String makeKey(String locationName, String animationName) {
		// Keys are case-insensitive and joined with "_", e.g. ("Overlay", "FadeIn") becomes
		// "overlay_fadein".
		return locationName.toLowerCase() + "_" + animationName.toLowerCase();
	}	

	private void putDefaultEntry(String locationName, IViewAnimation straight, IViewAnimation reverse) {
		defaultAnimationsByLocation.put(makeDefaultKey(locationName), new AnimationEntry(straight, reverse));
	}	

	private void putEntry(String locationName, String animationName, IViewAnimation straight, IViewAnimation reverse) {
		animations.put(makeKey(locationName, animationName), new AnimationEntry(straight, reverse));
	}	

	@Override
	public IViewAnimation getAnimation(String locationName, String animationName) {
		IViewAnimation output;

		output = getEntry(locationName, animationName).straight;

		return output;
	}

	@Override
	public IViewAnimation getReverseAnimation(String locationName, String animationName) {
		IViewAnimation output;

		output = getEntry(locationName, animationName).reverse;

		return output;
	}

	@Override
	public void registerAnimation(String locationName, String animationName, IViewAnimation straight, IViewAnimation reverse) {
		putEntry(locationName, animationName, straight, reverse);
	}

	@Override
	public void registerAnimationForLocation(String locationName, IViewAnimation straight, IViewAnimation reverse) {
		putDefaultEntry(locationName, straight, reverse);		
	}

	@Override
	public void registerDefaultAnimation(IViewAnimation straight, IViewAnimation reverse) {
		// A default with only one direction is ignored, so nullEntry always has both a straight
		// and a reverse animation.
		if (straight == null || reverse == null)
			return;

		this.nullEntry = new AnimationEntry(straight, reverse);
	}
}
