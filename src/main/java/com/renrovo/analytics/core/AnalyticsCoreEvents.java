/*
 * Defines the string keys used by analytics events and a set of concrete AnalyticsEvent
 * subclasses, one per event kind. Each subclass passes a fixed type string to its parent and
 * stores its constructor parameters under fixed argument names, so receivers can read events
 * either generically from the argument map or through the typed getters. The nested Events classes
 * hold the type strings and argument keys; no event here sets a Base key, and those keys name
 * shared arguments such as the ones VideoDataTracker supplies.
 */
package com.renrovo.analytics.core;

import com.renrovo.analytics.AnalyticsEvent;

public class AnalyticsCoreEvents {
	
	/**
	 * Groups constants by area; event types use dotted names like "video.play" while argument keys
	 * are plain names.
	 */
	public static class Events {
		/**
		 * Keys for shared arguments set through setGenerigArgument; the collector copies shared
		 * arguments into each event, replacing any event argument with the same name, so a key
		 * here that matched a per-event key below would hide that event's own value.
		 */
		public static class Base {
			public static final String base_arg_area = "area";
			public static final String base_arg_cs1 = "CS1";
			public static final String base_arg_cs2 = "CS2";
			public static final String base_arg_cs3 = "CS3";
			public static final String base_arg_cs4 = "CS4";
			public static final String base_arg_cs5 = "CS5";
			public static final String base_arg_cs6 = "CS6";
			public static final String base_arg_displayMode = "displayMode";
			public static final String base_arg_duration = "duration";	
			public static final String base_arg_time = "time";	
			/**
			 * Keys from here to the end of Base are the twelve that VideoDataTracker fills from
			 * each VideoData.
			 */
			public static final String base_arg_assetId = "assetId";
			public static final String base_arg_videoId = "videoId";
			public static final String base_arg_videoTitle = "videoTitle";
			public static final String base_arg_videoType = "type";     // live / on demand
			public static final String base_arg_kind = "kind";
			public static final String base_arg_category1 = "category1";
			public static final String base_arg_category2 = "category2";
			public static final String base_arg_category3 = "category3";
			public static final String base_arg_category4 = "category4";
			public static final String base_arg_category5 = "category5";
			public static final String base_arg_category6 = "category6";
			public static final String base_arg_videoSource = "videoSource";

		}
		
		/**
		 * Type strings for playback events, plus the argument keys for the button, milestone and
		 * bitrate events, which carry a value.
		 */
		public static class Video {
			public static final String videoPlay = "video.play";
			public static final String videoPause = "video.pause";
			public static final String videoSeek = "video.seek";
			public static final String videoTime = "video.time";
			public static final String videoStart = "video.start";
			public static final String videoEnd = "video.end";
			
			public static final String videoGoLive = "video.goLive";
			/**
			 * The timeline button type is the only one in this group not prefixed "video.".
			 */
			public static final String timelinebutton = "timeline.button";
			public static final String timelinebutton_arg_buttonName = "buttonName";
			public static final String videoMilestone = "video.milestone";		
			public static final String videoMilestone_arg_percentage = "percentage";
			public static final String videoBitrate = "video.bitrate"; 
			public static final String videoBitrate_arg_bitrate = "bitrate"; 
		}
		
		/**
		 * Overlay types; open and close carry the menu name, and the two navigation types carry
		 * the menu name and a navigation type.
		 */
		public static class Overlay {
			public static final String overlayOpen = "overlay.open";
			public static final String overlayClose = "overlay.close";
			public static final String overlayInternalNavigation = "overlay.internalNavigation";
			public static final String overlayExternalNavigation = "overlay.externalNavigation";
			
			public static final String overlay_arg_overlayMenuName = "overlayMenuName";
			public static final String overlay_arg_navigationType = "navigationType";
		}
		
		/**
		 * Ad break types (start, stop) and single-ad types (start, stop, fail, click), with the
		 * argument keys the two groups share; every key is prefixed "ad", so none collides with
		 * the Base keys "type" or "duration".
		 */
		public static class Advertising {
			public static final String advertisingStart = "ad.start";
			public static final String advertisingStop = "ad.stop";
			public static final String advertisingSingleStart = "ad.single.start";		
			public static final String advertisingSingleStop = "ad.single.stop";		
			public static final String advertisingSingleFail = "ad.single.fail";		
			public static final String advertisingSingleClick = "ad.single.click";	
			
			public static final String ad_arg_type = "adType";	
			public static final String ad_arg_id = "adID";	
			public static final String ad_arg_response = "adResponse";	
			public static final String ad_arg_number = "adNumber";	
			public static final String ad_arg_items = "adItems";
			public static final String ad_arg_duration = "adDuration";	
			public static final String ad_arg_title = "adTitle";	
		}
		
		/**
		 * Play-by-play types; both events carry only a subtype argument.
		 */
		public static class PlayByPlay {
			public static final String playByPlayList = "playbyplay.list";
			public static final String playByPlayMarker = "playbyplay.marker";
			
			public static final String playByPlay_arg_subtype = "subtype";			
		}
		
		/**
		 * Window events for multi-view; they carry no arguments of their own.
		 */
		public static class MultiView {
			public static final String openWindow = "window.open";
			public static final String closeWindow = "window.close";
		}
	}
	
	/**
	 * Common parent of playback events; like every event class here it uses the one-argument
	 * AnalyticsEvent constructor, so type1 is always empty.
	 */
	public static class AnalyticsVideoEvent extends AnalyticsEvent {
		public AnalyticsVideoEvent(String type) {
			super(type);
		}
	}

	/**
	 * Play sets no arguments itself; once tracked it holds whatever shared arguments the collector
	 * copied in.
	 */
	public static class AnalyticsVideoPlay extends AnalyticsVideoEvent {
		public AnalyticsVideoPlay() {
			super(Events.Video.videoPlay);
		}
	}

	/**
	 * Pause, like play, sets no arguments of its own.
	 */
	public static class AnalyticsVideoPause extends AnalyticsVideoEvent {
		public AnalyticsVideoPause() {
			super(Events.Video.videoPause);
		}
	}

	/**
	 * Seek stores no position of its own.
	 */
	public static class AnalyticsVideoSeek extends AnalyticsVideoEvent {
		public AnalyticsVideoSeek() {
			super(Events.Video.videoSeek);
		}
	}

	/**
	 * The time event stores no time value itself.
	 */
	public static class AnalyticsVideoTime extends AnalyticsVideoEvent {
		public AnalyticsVideoTime() {
			super(Events.Video.videoTime);
		}
	}

	/**
	 * Start of playback; no arguments of its own.
	 */
	public static class AnalyticsVideoStart extends AnalyticsVideoEvent {
		public AnalyticsVideoStart() {
			super(Events.Video.videoStart);
		}
	}

	/**
	 * End of playback; no arguments of its own.
	 */
	public static class AnalyticsVideoEnd extends AnalyticsVideoEvent {
		public AnalyticsVideoEnd() {
			super(Events.Video.videoEnd);
		}
	}

	/**
	 * Go-live event, again with no arguments of its own.
	 */
	public static class AnalyticsVideoGoLive extends AnalyticsVideoEvent {
		public AnalyticsVideoGoLive() {
			super(Events.Video.videoGoLive);
		}
	}

	/**
	 * Stores the button name under "buttonName"; a null name is kept as a null value and later
	 * dumped as "<null>".
	 */
	public static class AnalyticsTimelineButton extends AnalyticsVideoEvent {
		public AnalyticsTimelineButton(String buttonName) {
			super(Events.Video.timelinebutton); 
			set(Events.Video.timelinebutton_arg_buttonName, buttonName);
		}
		
		/**
		 * Casts without checking, so a non-String put under this key through set() throws
		 * ClassCastException; a missing entry returns null.
		 */
		public String getButtonName() {
			return (String)get(Events.Video.timelinebutton_arg_buttonName);
		}
	}

	/**
	 * Stores the percentage boxed, so null is allowed; for example 75 is kept as Integer 75 under
	 * "percentage".
	 */
	public static class AnalyticsVideoMilestone extends AnalyticsVideoEvent {
		public AnalyticsVideoMilestone(Integer percentage) {
			super(Events.Video.videoMilestone);
			set(Events.Video.videoMilestone_arg_percentage, percentage);
		}
		
		/**
		 * Unchecked cast; a value of another type under this key throws ClassCastException.
		 */
		public  Integer getPercentage() {
			return (Integer)get(Events.Video.videoMilestone_arg_percentage);
		}
	}

	/**
	 * Stores the bitrate as given; no unit or range is checked.
	 */
	public static class AnalyticsVideoBitrate extends AnalyticsVideoEvent {
		public AnalyticsVideoBitrate(Integer bitrate) {
			super(Events.Video.videoBitrate);
			set(Events.Video.videoBitrate_arg_bitrate, bitrate);
		}
		
		/**
		 * Returns null when the event was constructed with a null bitrate.
		 */
		public  Integer getBitrate() {
			return (Integer)get(Events.Video.videoBitrate_arg_bitrate);
		}
	}

	/**
	 * Common parent of the four overlay events.
	 */
	public static class AnalyticsDataOverlayEvent extends AnalyticsEvent {
		public AnalyticsDataOverlayEvent(String type) {
			super(type);
		}
	}
	
	/**
	 * Stores the opened menu's name under "overlayMenuName".
	 */
	public static class AnalyticsDataOverlayOpen extends AnalyticsDataOverlayEvent {
		public AnalyticsDataOverlayOpen(String overlayMenuName) {
			super(Events.Overlay.overlayOpen);
			set(Events.Overlay.overlay_arg_overlayMenuName, overlayMenuName);
		}
		
		/**
		 * Same unchecked cast as the other getters here.
		 */
		public String getOverlayMenuName() {
			return (String)get(Events.Overlay.overlay_arg_overlayMenuName);
		}
	}

	/**
	 * Close mirrors open and uses the same menu-name key, so both events expose the name under one
	 * key.
	 */
	public static class AnalyticsDataOverlayClose extends AnalyticsDataOverlayEvent {
		public AnalyticsDataOverlayClose(String overlayMenuName) {
			super(Events.Overlay.overlayClose);
			set(Events.Overlay.overlay_arg_overlayMenuName, overlayMenuName);
		}
		
		public String getOverlayMenuName() {
			return (String)get(Events.Overlay.overlay_arg_overlayMenuName);
		}
	}

	/**
	 * Internal navigation stores two arguments, menu name and navigation type, under keys shared
	 * with external navigation.
	 */
	public static class AnalyticsDataOverlayInternalNavigation extends AnalyticsDataOverlayEvent {
		public AnalyticsDataOverlayInternalNavigation(String overlayMenuName, String navigationType) {
			super(Events.Overlay.overlayInternalNavigation);
			set(Events.Overlay.overlay_arg_overlayMenuName, overlayMenuName);
			set(Events.Overlay.overlay_arg_navigationType, navigationType);
		}
		
		public String getOverlayMenuName() {
			return (String)get(Events.Overlay.overlay_arg_overlayMenuName);
		}
		
		/**
		 * Returns null if the event was built with a null navigation type.
		 */
		public String getOverlayNavigationType() {
			return (String)get(Events.Overlay.overlay_arg_navigationType);
		}
	}

	/**
	 * Same two arguments as internal navigation; only the type string tells the two apart.
	 */
	public static class AnalyticsDataOverlayExternalNavigation extends AnalyticsDataOverlayEvent {
		public AnalyticsDataOverlayExternalNavigation(String overlayMenuName, String navigationType) {
			super(Events.Overlay.overlayExternalNavigation);
			set(Events.Overlay.overlay_arg_overlayMenuName, overlayMenuName);
			set(Events.Overlay.overlay_arg_navigationType, navigationType);
		}
		
		public String getOverlayMenuName() {
			return (String)get(Events.Overlay.overlay_arg_overlayMenuName);
		}
		
		public String getOverlayNavigationType() {
			return (String)get(Events.Overlay.overlay_arg_navigationType);
		}
	}

	/**
	 * Common parent of the ad break and single-ad events.
	 */
	public static class AnalyticsAdvertisingEvent extends AnalyticsEvent {
		public AnalyticsAdvertisingEvent(String type) {
			super(type);
		}
	}
	
	/**
	 * Ad break start stores type, id and item count; the item count is boxed and may be null.
	 */
	public static class AnalyticsAdvertisingStart extends AnalyticsAdvertisingEvent {
		public AnalyticsAdvertisingStart(String adType, String adId, Integer adItems) {
			super(Events.Advertising.advertisingStart);
			set(Events.Advertising.ad_arg_type, adType);
			set(Events.Advertising.ad_arg_id, adId);
			set(Events.Advertising.ad_arg_items, adItems);
		}
		
		public String getAdType() {
			return (String)get(Events.Advertising.ad_arg_type);
		}

		public String getAdId() {
			return (String)get(Events.Advertising.ad_arg_id);
		}

		/**
		 * Cast to Integer without checking; null when constructed with null.
		 */
		public Integer getAdItems() {
			return (Integer)get(Events.Advertising.ad_arg_items);
		}
	}

	/**
	 * Ad break stop stores the same three keys as start, so a receiver can read both through one
	 * code path.
	 */
	public static class AnalyticsAdvertisingStop extends AnalyticsAdvertisingEvent {
		public AnalyticsAdvertisingStop(String adType, String adId, Integer adItems) {
			super(Events.Advertising.advertisingStop);
			set(Events.Advertising.ad_arg_type, adType);
			set(Events.Advertising.ad_arg_id, adId);
			set(Events.Advertising.ad_arg_items, adItems);
		}
		
		public String getAdType() {
			return (String)get(Events.Advertising.ad_arg_type);
		}

		public String getAdId() {
			return (String)get(Events.Advertising.ad_arg_id);
		}

		public Integer getAdItems() {
			return (Integer)get(Events.Advertising.ad_arg_items);
		}
	}

	/**
	 * Single-ad start stores six arguments; the constructor takes title before duration, an order
	 * that differs from the key declarations in Events.Advertising, so callers must pass them by
	 * position carefully.
	 */
	public static class AnalyticsAdvertisingSingleStart extends AnalyticsAdvertisingEvent {
		public AnalyticsAdvertisingSingleStart(String adType, String adId, String adResponse, Integer adNumber, String adTitle, Integer adDuration) {
			super(Events.Advertising.advertisingSingleStart);
			set(Events.Advertising.ad_arg_type, adType);
			set(Events.Advertising.ad_arg_id, adId);
			set(Events.Advertising.ad_arg_response, adResponse);
			set(Events.Advertising.ad_arg_number, adNumber);
			set(Events.Advertising.ad_arg_title, adTitle);
			set(Events.Advertising.ad_arg_duration, adDuration);
		}
		
		public String getAdType() {
			return (String)get(Events.Advertising.ad_arg_type);
		}

		public String getAdId() {
			return (String)get(Events.Advertising.ad_arg_id);
		}

		public String getAdResponse() {
			return (String)get(Events.Advertising.ad_arg_response);
		}

		/**
		 * getAdNumber and getAdDuration cast to Integer; a missing value returns null.
		 */
		public Integer getAdNumber() {
			return (Integer)get(Events.Advertising.ad_arg_number);
		}

		public String getAdTitle() {
			return (String)get(Events.Advertising.ad_arg_title);
		}

		public Integer getAdDuration() {
			return (Integer)get(Events.Advertising.ad_arg_duration);
		}
	}

	/**
	 * Stop carries the same six keys as single-ad start.
	 */
	public static class AnalyticsAdvertisingSingleStop extends AnalyticsAdvertisingEvent {
		public AnalyticsAdvertisingSingleStop(String adType, String adId, String adResponse, Integer adNumber, String adTitle, Integer adDuration) {
			super(Events.Advertising.advertisingSingleStop);
			set(Events.Advertising.ad_arg_type, adType);
			set(Events.Advertising.ad_arg_id, adId);
			set(Events.Advertising.ad_arg_response, adResponse);
			set(Events.Advertising.ad_arg_number, adNumber);
			set(Events.Advertising.ad_arg_title, adTitle);
			set(Events.Advertising.ad_arg_duration, adDuration);
		}
		
		public String getAdType() {
			return (String)get(Events.Advertising.ad_arg_type);
		}

		public String getAdId() {
			return (String)get(Events.Advertising.ad_arg_id);
		}

		public String getAdResponse() {
			return (String)get(Events.Advertising.ad_arg_response);
		}

		public Integer getAdNumber() {
			return (Integer)get(Events.Advertising.ad_arg_number);
		}

		public String getAdTitle() {
			return (String)get(Events.Advertising.ad_arg_title);
		}

		public Integer getAdDuration() {
			return (Integer)get(Events.Advertising.ad_arg_duration);
		}
	}

	/**
	 * Fail also keeps the six single-ad keys; its response string is stored as given, with no
	 * parsing.
	 */
	public static class AnalyticsAdvertisingSingleFail extends AnalyticsAdvertisingEvent {
		public AnalyticsAdvertisingSingleFail(String adType, String adId, String adResponse, Integer adNumber, String adTitle, Integer adDuration) {
			super(Events.Advertising.advertisingSingleFail);
			set(Events.Advertising.ad_arg_type, adType);
			set(Events.Advertising.ad_arg_id, adId);
			set(Events.Advertising.ad_arg_response, adResponse);
			set(Events.Advertising.ad_arg_number, adNumber);
			set(Events.Advertising.ad_arg_title, adTitle);
			set(Events.Advertising.ad_arg_duration, adDuration);
		}
		
		public String getAdType() {
			return (String)get(Events.Advertising.ad_arg_type);
		}

		public String getAdId() {
			return (String)get(Events.Advertising.ad_arg_id);
		}

		public String getAdResponse() {
			return (String)get(Events.Advertising.ad_arg_response);
		}

		public Integer getAdNumber() {
			return (Integer)get(Events.Advertising.ad_arg_number);
		}

		public String getAdTitle() {
			return (String)get(Events.Advertising.ad_arg_title);
		}

		public Integer getAdDuration() {
			return (Integer)get(Events.Advertising.ad_arg_duration);
		}
	}

	/**
	 * Click event for one ad, with the same six arguments as the other single-ad events.
	 */
	public static class AnalyticsAdvertisingClick extends AnalyticsAdvertisingEvent {
		public AnalyticsAdvertisingClick(String adType, String adId, String adResponse, Integer adNumber, String adTitle, Integer adDuration) {
			super(Events.Advertising.advertisingSingleClick);
			set(Events.Advertising.ad_arg_type, adType);
			set(Events.Advertising.ad_arg_id, adId);
			set(Events.Advertising.ad_arg_response, adResponse);
			set(Events.Advertising.ad_arg_number, adNumber);
			set(Events.Advertising.ad_arg_title, adTitle);
			set(Events.Advertising.ad_arg_duration, adDuration);
		}
		
		public String getAdType() {
			return (String)get(Events.Advertising.ad_arg_type);
		}

		public String getAdId() {
			return (String)get(Events.Advertising.ad_arg_id);
		}

		public String getAdResponse() {
			return (String)get(Events.Advertising.ad_arg_response);
		}

		public Integer getAdNumber() {
			return (Integer)get(Events.Advertising.ad_arg_number);
		}

		public String getAdTitle() {
			return (String)get(Events.Advertising.ad_arg_title);
		}

		public Integer getAdDuration() {
			return (Integer)get(Events.Advertising.ad_arg_duration);
		}
	}

	/**
	 * Common parent of the two play-by-play events.
	 */
	public static class AnalyticsPlayByPlayEvent extends AnalyticsEvent {
		public AnalyticsPlayByPlayEvent(String type) {
			super(type);
		}
	}

	/**
	 * Stores the subtype string under "subtype"; the list and marker events differ only in their
	 * type string.
	 */
	public static class AnalyticsPlayByPlayList extends AnalyticsPlayByPlayEvent{
		public AnalyticsPlayByPlayList(String subType) {
			super(Events.PlayByPlay.playByPlayList);
			set(Events.PlayByPlay.playByPlay_arg_subtype, subType);
		}
		
		public String getSubtype() {
			return (String)get(Events.PlayByPlay.playByPlay_arg_subtype);
		}
	}

	/**
	 * Marker event with the same single subtype argument as the list event.
	 */
	public static class AnalyticsPlayByPlayMarker extends AnalyticsPlayByPlayEvent {
		public AnalyticsPlayByPlayMarker(String subType) {
			super(Events.PlayByPlay.playByPlayMarker);
			set(Events.PlayByPlay.playByPlay_arg_subtype, subType);
		}
		
		public String getSubtype() {
			return (String)get(Events.PlayByPlay.playByPlay_arg_subtype);
		}
	}
	
	/**
	 * Common parent of the window open and close events.
	 */
	public static class AnalyticsMultiViewVideoEvent extends AnalyticsEvent {
		public AnalyticsMultiViewVideoEvent(String type) {
			super(type);
		}
	}

	/**
	 * Window open carries no arguments of its own.
	 */
	public static class AnalyticsOpenWindow extends AnalyticsMultiViewVideoEvent {
		public AnalyticsOpenWindow() {
			super(Events.MultiView.openWindow);
		}
	}

	/**
	 * Window close, likewise holding only shared arguments once tracked.
	 */
	public static class AnalyticsCloseWindow extends AnalyticsMultiViewVideoEvent {
		public AnalyticsCloseWindow() {
			super(Events.MultiView.closeWindow);
		}
	}	
}
