/*
 * Mirrors the latest VideoData from an injected stream into the tracker's shared arguments, so
 * each event tracked afterward carries the current video's ids, categories, title, type and
 * source. Nothing happens until start() subscribes; dispose() cancels the subscription and may be
 * called more than once.
 */
package com.renrovo.analytics;

import static com.renrovo.analytics.core.AnalyticsCoreEvents.Events.Base.*;

import com.renrovo.diva.interactive.VideoData;
import com.renrovo.diva.ioc.IInjector;
import com.renrovo.diva.reactive.IDisposable;
import com.renrovo.diva.reactive.IObservable;
import com.renrovo.diva.reactive.Observer;

public class VideoDataTracker implements IDisposable {

	@IInjector.Inject
	private IAnalyticsEventTracker tracker;	
	@IInjector.Inject
	private IObservable<VideoData> videoDatas;
	private IDisposable videoDataSubscription;
	
	private void trackVideoData(VideoData videoData) {
		// Each VideoData overwrites all twelve keys; values from an earlier video stay until the
		// next one arrives.
		tracker.setGenerigArgument(base_arg_assetId, videoData.AssetID);
		tracker.setGenerigArgument(base_arg_videoId, videoData.videoid);   
		tracker.setGenerigArgument(base_arg_kind, videoData.kind);         
		tracker.setGenerigArgument(base_arg_category1, videoData.category1);  
		tracker.setGenerigArgument(base_arg_category2, videoData.category2);  
		tracker.setGenerigArgument(base_arg_category3, videoData.category3);  
		tracker.setGenerigArgument(base_arg_category4, videoData.category4);  
		tracker.setGenerigArgument(base_arg_category5, videoData.category5);  
		tracker.setGenerigArgument(base_arg_category6, videoData.category6);  
		tracker.setGenerigArgument(base_arg_videoTitle, videoData.title);     
		// asset state 2 marks a live asset
		tracker.setGenerigArgument(base_arg_videoType, videoData.assetState == 2 ? "live" : "on demand");
		tracker.setGenerigArgument(base_arg_videoSource, videoData.videosource);     
	}
	
	@Override
	public void dispose() {
		if (videoDataSubscription != null) {
			videoDataSubscription.dispose();
			videoDataSubscription = null;
		}
	}
	
	public void start() {

		// The subscription handle is kept so dispose() can cancel it.
		videoDataSubscription = videoDatas.subscribe(new Observer<VideoData>() {
			@Override
			public void onNext(VideoData videoData) {
				trackVideoData(videoData);
			}
		});
	}
}
