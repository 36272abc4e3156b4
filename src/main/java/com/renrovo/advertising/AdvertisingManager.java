/*
 * Drives ad playback around a video. It asks the identifier provider for preroll or postroll
 * entries and hands them to the player on the UI thread. It then blocks the calling thread on a
 * semaphore until the player's completion callback releases it. startPreroll must come first,
 * since it stores the video data that startPostroll reuses.
 */
package com.renrovo.advertising;

import com.renrovo.diva.interactive.UiThreadScheduler;
import com.renrovo.diva.interactive.VideoData;
import com.renrovo.diva.ioc.IInjector;

import java.util.List;
import java.util.concurrent.Semaphore;

public class AdvertisingManager implements IAdvertisingManager {

	private static final String PREROLL = "preroll";
	private static final String MIDROLL = "midroll";
	private static final String POSTROLL = "postroll";
	
	@IInjector.Inject(optional = true)
	private IVideoAdvertising videoAdvertising;
	
	@IInjector.Inject
	private IAdvertisingIdentifierProvider advertisingIdentifierProvider;

	private boolean prerollDone = false;
	private VideoData vd;
	private Semaphore sem;
	
	private void busy() {
		try {
			// An interrupt ends the wait early, and the permit released later stays available for
			// the next busy().
			sem.acquire();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	
	private void free() {
		sem.release();
	}
	
	@IInjector.InjectCompleted
	protected void created() {
		// Starting with zero permits means each busy() waits for one free() from a completion
		// callback.
		sem = new Semaphore(0, true);
	}
	
	@Override
	public void startPreroll(VideoData videoData) {
		if (videoAdvertising == null) {
			return;
		}		
		this.vd = videoData;
		// The flag is set before the lookup, so a preroll is attempted only once per manager, even
		// when the list turns out empty; vd is still updated on later calls.
		if (prerollDone) {
			return;
		}
		prerollDone = true;
		final List<String> prerolls = advertisingIdentifierProvider.getPrerolls(videoData);
		// Read after getPrerolls, which stores the matched template's name.
		final String adID = advertisingIdentifierProvider.getID();
		if (prerolls.size() < 1) {
			return;
		}
		
		UiThreadScheduler.instance.schedule(new Runnable() {
			@Override
			public void run() {
				videoAdvertising.init(PREROLL, adID, prerolls, new IVideoAdvertising.OnVideoAdvertisingComplete() {
					@Override
					public void onAdvertisingComplete() {
						free();
					}
				});
			}
		});
		
		busy();
	}

	@Override
	public void startMidroll() {		
	}

	@Override
	public void startPostroll() {
		if (videoAdvertising == null) {
			return;
		}

		final List<String> postrolls = advertisingIdentifierProvider.getPostrolls(vd);
		if (postrolls.size() < 1) {
			return;
		}
		final String adID = advertisingIdentifierProvider.getID();
		
		UiThreadScheduler.instance.schedule(new Runnable() {
			@Override
			public void run() {
				videoAdvertising.init(POSTROLL, adID, postrolls, new IVideoAdvertising.OnVideoAdvertisingComplete() {
					@Override
					public void onAdvertisingComplete() {
						free();
					}
				});
			}
		});
		
		busy();
	}
}
