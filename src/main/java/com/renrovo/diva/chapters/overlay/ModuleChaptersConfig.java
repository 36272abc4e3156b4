/*
 * Immutable chapters module settings: the source timeline and target chapter collection names,
 * whether player times are trimmed to the current chapter, the overlay layout id, and the overlay
 * location and animation.
 */
package com.renrovo.diva.chapters.overlay;

public class ModuleChaptersConfig {
	public final String timelineCollectionName;
	public final String chaptersCollectionName;
	public final boolean trimmedChapters;
	public final int layoutId;
	public final String overlayLocation;
	public final String overlayAnimation;

	public ModuleChaptersConfig(String timelineCollectionName, String chaptersCollectionName, boolean trimmedChapters, int layoutId, String overlayLocation, String overlayAnimation) {
		this.timelineCollectionName = timelineCollectionName;
		this.chaptersCollectionName = chaptersCollectionName;
		this.trimmedChapters = trimmedChapters;
		this.layoutId = layoutId;
		this.overlayLocation = overlayLocation;
		this.overlayAnimation = overlayAnimation;
	}
}
