/*
 * Looks up pairs of forward and reverse view animations by animation name and location.
 * registerAnimation fills a map keyed by both names, registerAnimationForLocation fills a map
 * keyed by location alone, and registerDefaultAnimation replaces the final fallback. getAnimation
 * and getReverseAnimation read the straight or reverse half of the same entry that getEntry finds.
 */
package com.renrovo.core;

import com.renrovo.core.interfaces.IViewAnimation;
import com.renrovo.core.interfaces.IViewAnimationRegistry;

import java.util.HashMap;
import java.util.Map;

public class AnimationRegistry implements IViewAnimationRegistry {
	private Map<String, AnimationEntry> animations;
	private Map<String, AnimationEntry> defaultAnimationsByLocation;
	/**
	 * The final fallback, starting as a pair of empty animations until registerDefaultAnimation
	 * replaces it.
	 */
	private AnimationEntry nullEntry = new AnimationEntry(ViewAnimatorUtils.Animations.empty, ViewAnimatorUtils.Animations.empty);

	private static class AnimationEntry {
		/**
		 * Both halves are stored together, so a reverse lookup resolves through the same fallback
		 * chain as the forward one.
		 */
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
	 * Tries the animation and location pair key, then the default map under locationName, then
	 * nullEntry, so an entry is always returned.
	 */
	private AnimationEntry getEntry(String animationName, String locationName) {
		AnimationEntry output = null;

		// E.g. with registerAnimation("Fade", "Top", a, b) and registerAnimationForLocation("top",
		// c, d), ("fade", "TOP") gives a, ("Slide", "Top") gives c, and ("Slide", "Bottom") gives
		// the fallback.
		output = animations.get(makeKey(animationName, locationName));
		if (output == null)
			output = defaultAnimationsByLocation.get(makeDefaultKey(locationName));
		if (output == null)
			output = nullEntry;

		return output;
	}

	private String makeDefaultKey(String name) {
		// Location keys are only lower-cased, so "MiddleLeft" and "middleleft" share a default.
		return name.toLowerCase();
	}

	private String makeKey(String animationName, String locationName) {
		// Keys are case-insensitive and joined with "_", e.g. ("Scroll", "MiddleLeft") becomes
		// "scroll_middleleft".
		return animationName.toLowerCase() + "_" + locationName.toLowerCase();
	}	

	private void putDefaultEntry(String locationName, IViewAnimation straight, IViewAnimation reverse) {
		defaultAnimationsByLocation.put(makeDefaultKey(locationName), new AnimationEntry(straight, reverse));
	}	

	private void putEntry(String animationName, String locationName, IViewAnimation straight, IViewAnimation reverse) {
		animations.put(makeKey(animationName, locationName), new AnimationEntry(straight, reverse));
	}	

	@Override
	public IViewAnimation getAnimation(String animationName, String locationName) {
		IViewAnimation output;

		output = getEntry(animationName, locationName).straight;

		return output;
	}

	@Override
	public IViewAnimation getReverseAnimation(String animationName, String locationName) {
		IViewAnimation output;

		output = getEntry(animationName, locationName).reverse;

		return output;
	}

	@Override
	public void registerAnimation(String animationName, String locationName, IViewAnimation straight, IViewAnimation reverse) {
		// Registering the same names again, in any letter case, replaces the earlier pair.
		putEntry(animationName, locationName, straight, reverse);
	}

	@Override
	public void registerAnimationForLocation(String locationName, IViewAnimation straight, IViewAnimation reverse) {
		putDefaultEntry(locationName, straight, reverse);		
	}

	@Override
	public void registerDefaultAnimation(IViewAnimation straight, IViewAnimation reverse) {
		// A pair missing either half is ignored, and the current fallback stays.
		if (straight == null || reverse == null)
			return;

		this.nullEntry = new AnimationEntry(straight, reverse);
	}
}
