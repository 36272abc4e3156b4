/*
 * Plays a chain of video ads through the IMA SDK, one VAST URL at a time. init shows a player on
 * the root view, records the start and pops the first URL from the list. requestAd downloads that
 * URL's VAST text on a worker thread, then returns to the UI thread to read the ad title and hand
 * the text to the AdsLoader. onAdsManagerLoaded initialises the manager, and onAdEvent starts it,
 * tracks playback and, after ALL_ADS_COMPLETED or an error, either requests the next URL or, once
 * the list is empty, tears everything down and calls the listener. The lifecycle listener saves
 * and restores the player position across background and foreground.
 */
package com.renrovo.diva.googleIMA;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.ViewGroup;

import com.renrovo.advertising.IVideoAdvertising;
import com.renrovo.analytics.IAnalyticsEventTracker;
import com.renrovo.analytics.core.AnalyticsCoreEvents;
import com.renrovo.core.interfaces.ILifeCycleManager;
import com.renrovo.diva.common.Exceptional;
import com.renrovo.diva.common.HttpTextProvider;
import com.renrovo.diva.common.ILogger;
import com.renrovo.diva.interactive.UiThreadScheduler;
import com.renrovo.diva.ioc.IInjector;
import com.renrovo.diva.reactive.Action;
import com.renrovo.diva.reactive.ThreadPoolScheduler;
import com.google.ads.interactivemedia.v3.api.AdDisplayContainer;
import com.google.ads.interactivemedia.v3.api.AdErrorEvent;
import com.google.ads.interactivemedia.v3.api.AdEvent;
import com.google.ads.interactivemedia.v3.api.AdsLoader;
import com.google.ads.interactivemedia.v3.api.AdsManager;
import com.google.ads.interactivemedia.v3.api.AdsManagerLoadedEvent;
import com.google.ads.interactivemedia.v3.api.AdsRequest;
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory;

import java.util.List;

public class AdvertisingGoogleIMA implements IVideoAdvertising,
		ILifeCycleManager.ILifeCycleListener, AdsLoader.AdsLoadedListener, AdEvent.AdEventListener,
		AdErrorEvent.AdErrorListener, PlayerVideoView.CompleteCallback {

	@IInjector.Inject
	private IAnalyticsEventTracker analyticsEventTracker;

	@IInjector.Inject
	private ViewGroup rootView;

	@IInjector.Inject
	private ILifeCycleManager lifeCycleManager;

	@IInjector.Inject
	private Context context;

	@IInjector.Inject
	private ILogger logger;

	/**
	 * This is the caller's list itself; resolveListUrlVast removes entries from it as ads are
	 * requested.
	 */
	private List<String> listUrlVast;
	private VideoPlayer videoPlayer;
	private ImaSdkFactory sdkFactory;
	private AdsLoader adsLoader;
	private AdsManager adsManager;
	private OnVideoAdvertisingComplete listener;
	private boolean isAdStarted = false;
	private boolean isAdPlaying = false;
	private boolean contentStarted = false;
	private String vastResponse = "";
	private VastParser parser;
	private String urlVast;
	private String adTitle;
	private String adType;
	private String adID;
	private int adCurrent;
	private int adDuration;
	private int totalAd;
	private AdDisplayContainer container;

	@Override
	public void init(String adType, String adID, List<String> listUrlVast,
					 OnVideoAdvertisingComplete listener) {

		Log.e("ADVERTISING", "call ADV GOOGLE IMA" + adType);
		// setting lifecycle management
		lifeCycleManager.addListener(this);

		this.listUrlVast = listUrlVast;
		// Counted before any URL is consumed, so totalAd is the number of URLs originally passed.
		this.totalAd = this.listUrlVast.size();

		this.listener = listener;

		parser = new VastParser(this.logger);
		this.adType = adType;
		this.adID = adID;

		// create player video
		createAdvertisingPlayer();

		analyticsEventTracker
				.trackEvent(new AnalyticsCoreEvents.AnalyticsAdvertisingStart(adType, adID, totalAd));

		// Get SDK factory instance.
		sdkFactory = ImaSdkFactory.getInstance();

		// Create an AdsLoader.
		createAdsLoader();

		// get the urlVast
		resolveListUrlVast();

		// Request video ads.
		requestAd();
	}

	private void createAdsLoader() {
		adsLoader = sdkFactory.createAdsLoader(context);
		adsLoader.addAdErrorListener(this);
		adsLoader.addAdsLoadedListener(this);
	}

	private void createAdvertisingPlayer() {
		// Reuses an existing player, but it is added to rootView on every call;
		// removeAdvertisingPlayer nulls it so the next init builds a new one.
		if (videoPlayer == null) {
			videoPlayer = new VideoPlayer(context);
			videoPlayer.setCompletionCallback(this);
		}
		videoPlayer.setBackgroundColor(Color.BLACK);
		// settings the videoview in front of the others view
		rootView.addView(videoPlayer);
	}

	/**
	 * Each request gets a new display container bound to the current player, so a request is valid
	 * only while videoPlayer is non-null.
	 */
	private AdsRequest buildAdsRequest(String response) {
		this.vastResponse = response;
		// create ad display container
		this.container = sdkFactory.createAdDisplayContainer();
		this.container.setPlayer(videoPlayer);
		this.container.setAdContainer(videoPlayer.getUiContainer());

		AdsRequest request = sdkFactory.createAdsRequest();
		request.setAdTagUrl("advertising");
		// The downloaded VAST XML is supplied directly as the ads response.
		request.setAdsResponse(response);
		request.setAdDisplayContainer(container);
		return request;
	}

	@Override
	public void onAdError(AdErrorEvent event) {
		onError();
	}

	/**
	 * Shared failure path for SDK errors and failed downloads; it moves on to the next URL if one
	 * remains, otherwise it ends the whole sequence.
	 */
	private void onError() {

		// track the error
		analyticsEventTracker
				.trackEvent(new AnalyticsCoreEvents.AnalyticsAdvertisingSingleFail(adType, adID, vastResponse, adCurrent, adTitle, adDuration));

		// With URLs [a, b], a failure on a leads to a request for b and adCurrent becomes 2; a
		// failure on b then stops the sequence and notifies the listener.
		if (isListUrlVastEmpty()) {
			// tracker Stop advertising
			analyticsEventTracker
					.trackEvent(new AnalyticsCoreEvents.AnalyticsAdvertisingStop(adType, adID, totalAd));

			// when fail set to false isAdStarted & isAdPlaying
			isAdStarted = false;
			isAdPlaying = false;
			this.contentStarted = false;

			// when listUrlVast is empty
			removeAdvertisingPlayer();
			// destroy
			if (adsManager != null) {
				adsManager.destroy();
			}
			listener.onAdvertisingComplete();
		} else {
			resolveListUrlVast();
			requestAd();
		}
	}

	@Override
	public void onAdEvent(AdEvent event) {

		switch (event.getType()) {
			case LOADED:
				adsManager.start();

				// set the lenght after load done
				adDuration = (int) adsManager.getCurrentAd().getDuration();
				break;
			case CONTENT_PAUSE_REQUESTED:
				// Content is paused only if CONTENT_RESUME_REQUESTED has marked it as started.
				if (this.contentStarted) {
					videoPlayer.pauseContent();
				}
				break;
			case CONTENT_RESUME_REQUESTED:
				playVideo();
				break;
			case STARTED:
				isAdStarted = true;
				isAdPlaying = true;

				// tracker start advertising
				analyticsEventTracker
						.trackEvent(new AnalyticsCoreEvents.AnalyticsAdvertisingSingleStart(adType, adID, vastResponse, adCurrent, adTitle, adDuration));
				break;
			case CLICKED:
				// tracker click advertising
				analyticsEventTracker
						.trackEvent(new AnalyticsCoreEvents.AnalyticsAdvertisingClick(adType, adID, vastResponse, adCurrent, adTitle, adDuration));
				break;
			case COMPLETED:
				isAdStarted = false;
				isAdPlaying = false;

				break;
			case ALL_ADS_COMPLETED:

				// tracker SingleStop advertising
				analyticsEventTracker
						.trackEvent(new AnalyticsCoreEvents.AnalyticsAdvertisingSingleStop(adType, adID, vastResponse, adCurrent, adTitle, adDuration));

				// Only the last URL's completion ends the sequence; earlier ones destroy their
				// manager and load the next URL.
				if (isListUrlVastEmpty()) {
					isAdStarted = false;
					isAdPlaying = false;
					this.contentStarted = false;

					adsManager.destroy();

					// tracker Stop advertising
					analyticsEventTracker
							.trackEvent(new AnalyticsCoreEvents.AnalyticsAdvertisingStop(adType, adID, totalAd));

					listener.onAdvertisingComplete();
					removeAdvertisingPlayer();
				} else {
					// The listener is detached before destroy, so the old manager cannot send
					// events to this object while the next request is running.
					adsManager.removeAdEventListener(this);
					adsManager.destroy();
					resolveListUrlVast();
					requestAd();
				}
				break;
			case PAUSED:
				isAdPlaying = false;
				break;
			case RESUMED:
				isAdPlaying = true;
				break;
			default:
				break;
		}
	}

	public boolean isListUrlVastEmpty() {
		if (listUrlVast.size() > 0) {
			return false;
		}
		return true;
	}

	private void removeAdvertisingPlayer() {
		videoPlayer.resetVideoView();
		videoPlayer.destroyUiContainer();
		rootView.removeView(videoPlayer);
		videoPlayer = null;
		lifeCycleManager.removeListener(this);
	}

	/**
	 * The download runs on the thread pool, and the result is moved back to the UI thread because
	 * the loader, player and views are touched there.
	 */
	private void requestAd() {
		// download Advertising
		beginDownloadAdvertising(this.urlVast,
							new Action<Exceptional<String>>() {

								@Override
								public void invoke(
										final Exceptional<String> obj) {

									UiThreadScheduler.instance
											.schedule(new Runnable() {

												@Override
												public void run() {
													// The title is parsed before the request, so the
													// trackers for this ad see its adTitle.
													if (obj.hasValue()) {
														adTitle = parser.parse(obj.value());

														adsLoader.requestAds(buildAdsRequest(obj
																.value()));
													} else {
														onError();
													}
												}
											});
								}
		});
	}

	private void beginDownloadAdvertising(final String vastUrl,
										  final Action<Exceptional<String>> runnableOk) {

		ThreadPoolScheduler.instance.schedule(new Runnable() {

			@Override
			public void run() {
				final Exceptional<String> res = new HttpTextProvider()
						.getContent(vastUrl);
				runnableOk.invoke(res);
			}
		});
	}

	@Override
	public void onAdsManagerLoaded(AdsManagerLoadedEvent event) {
		// A new manager arrives for each request; it replaces the previous reference and sends
		// LOADED once init completes.
		adsManager = event.getAdsManager();
		adsManager.addAdEventListener(this);
		adsManager.init();
	}

	@Override
	public void onComplete() {
		// The loader is told that content is complete only when the player was playing content; in
		// either case the ad playback is then stopped.
		if (videoPlayer.isContentPlaying()) {
			adsLoader.contentComplete();
		}
		this.videoPlayer.stopAd();
	}

	protected void playVideo() {
		this.contentStarted = true;
	}

	/**
	 * Pops the head of the list into urlVast and advances the 1-based adCurrent: with [a, b], the
	 * first call gives a and 1, the second gives b and 2. On an empty list both fields keep their
	 * previous values.
	 */
	public void resolveListUrlVast() {
		if (!isListUrlVastEmpty()) {
			if (listUrlVast.size() > 0) {
				urlVast = listUrlVast.get(0);
				adCurrent += 1;
				listUrlVast.remove(0);
			}
		}
	}

	@Override
	public void onStatuChanged(ILifeCycleManager.State state) {
		switch (state) {
			// The player may already be removed after the sequence ends, hence the null checks.
			case Background:
				if (this.videoPlayer != null) {
					this.videoPlayer.savePosition();
				}
				break;
			case Foreground:
				if (this.videoPlayer != null) {
					this.videoPlayer.restorePosition();
				}

				pauseResumeAd();

				break;
			default:
				break;
		}
	}

	/**
	 * Runs only on a return to the foreground, and resumes the ad only if one has started and not
	 * yet completed.
	 */
	protected void pauseResumeAd() {
		if (isAdStarted) {
			videoPlayer.resumeAd();
		}
	}
}
