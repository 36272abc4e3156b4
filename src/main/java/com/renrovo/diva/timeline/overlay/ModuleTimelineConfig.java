/*
 * Immutable settings bundle for the timeline module, set once through a single constructor and
 * read through public final fields. ModuleTimeline.initUI uses the layout ids as on/off switches
 * for the timeline, zoom, legend and thumbnails views. It passes each view's overlay name,
 * location and animation into that view's overlay config. The remaining fields hold collection
 * names, drawable ids and boolean display flags.
 */
package com.renrovo.diva.timeline.overlay;

public class ModuleTimelineConfig {

    /**
     * All 32 parameters are positional, with long runs of the same type, so the compiler will not
     * catch two swapped booleans or strings.
     */
    @SuppressWarnings("unused")
    public ModuleTimelineConfig(String timelineCollectionName,
                                String actionCollectionName,
                                int seekDrawable,
                                int areaDrawable,
                                String actionSpoiler,
                                boolean homeMarkers,
                                boolean awayMarkers,
                                boolean bothMarkers,
                                boolean ticks,
                                boolean match,
                                boolean spoilerEnabled,
                                boolean startSpoiled,
                                int layoutTimeline,
                                String timelineActionName,
                                String timelineOverlayName,
                                String timelineLocation,
                                String timelineAnimation,
                                int layoutZoom,
                                String zoomActionName,
                                String zoomOverlayName,
                                String zoomLocation,
                                String zoomAnimation,
                                int layoutLegenda,
                                String legendaActionName,
                                String legendaOverlayName,
                                String legendaLocation,
                                String legendaAnimation,
                                int layoutThumbnails,
                                String thumbnailsActionName,
                                String thumbnailsOverlayName,
                                String thumbnailsLocation,
                                String thumbnailsAnimation){
        this.seekDrawable = seekDrawable;
        this.timelineCollectionName = timelineCollectionName;
        // Parameter and field names differ here: actionCollectionName is stored as
        // scoreCollectionName and actionSpoiler as spoilerActionName, so check this mapping when
        // editing arguments.
        this.scoreCollectionName = actionCollectionName;
        this.spoilerActionName = actionSpoiler;
        this.homeMarkers = homeMarkers;
        this.awayMarkers = awayMarkers;
        this.bothMarkers = bothMarkers;
        this.ticks = ticks;
        this.match = match;
        this.areaDrawable = areaDrawable;
        this.spoilerEnabled = spoilerEnabled;
        this.startSpoiled = startSpoiled;
        this.layoutTimeline = layoutTimeline;
        this.timelineActionName = timelineActionName;
        this.timelineAnimation = timelineAnimation;
        this.timelineLocation = timelineLocation;
        this.timelineOverlayName = timelineOverlayName;
        this.layoutZoom = layoutZoom;
        this.zoomActionName = zoomActionName;
        this.zoomAnimation = zoomAnimation;
        this.zoomLocation = zoomLocation;
        this.zoomOverlayName = zoomOverlayName;
        this.layoutLegenda = layoutLegenda;
        this.legendaActionName = legendaActionName;
        this.legendaAnimation = legendaAnimation;
        this.legendaLocation = legendaLocation;
        this.legendaOverlayName = legendaOverlayName;
        this.layoutThumbnails = layoutThumbnails;
        this.thumbnailsActionName = thumbnailsActionName;
        this.thumbnailsAnimation = thumbnailsAnimation;
        this.thumbnailsLocation = thumbnailsLocation;
        this.thumbnailsOverlayName = thumbnailsOverlayName;
    }

    public final String timelineCollectionName;
    public final String scoreCollectionName;
	public final String spoilerActionName;
    public final int seekDrawable;
    public final int areaDrawable;
    public final boolean homeMarkers;
    public final boolean awayMarkers;
    public final boolean bothMarkers;
    public final boolean ticks;
    public final boolean match;
    public final boolean spoilerEnabled;
    public final boolean startSpoiled;
    /**
     * Non-zero makes initUI create and show the timeline overlay; zero skips its creation.
     */
    public final int layoutTimeline;
    public final String timelineActionName;
    /**
     * Location and animation strings are passed unchanged into OverlayTimelineConfig; the zoom,
     * legend and thumbnails groups feed their own configs the same way.
     */
    public final String timelineAnimation;
    public final String timelineLocation;
    /**
     * Key used to create, show and pin the timeline overlay.
     */
    public final String timelineOverlayName;
    /**
     * Zero disables the zoom popover, and layoutLegenda and layoutThumbnails do the same for their
     * popovers.
     */
    public final int layoutZoom;
    public final String zoomActionName;
    public final String zoomAnimation;
    public final String zoomLocation;
    public final String zoomOverlayName;
    public final int layoutLegenda;
    public final String legendaActionName;
    public final String legendaAnimation;
    public final String legendaLocation;
    public final String legendaOverlayName;
    public final int layoutThumbnails;
    public final String thumbnailsActionName;
    public final String thumbnailsAnimation;
    public final String thumbnailsLocation;
    public final String thumbnailsOverlayName;
}
