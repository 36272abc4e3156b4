/*
 * Runs one entitlement session per video against the server through the request manager: open,
 * then periodic heartbeats and video-source token requests, then close. The flags opened and
 * failed and the heartbeat subscription are guarded by the sync lock. Any failed request goes
 * through handleResult, which marks the session failed, stops the heartbeat and forwards the
 * failure to the failure collector. A failed session refuses open and close until reset clears it.
 */
package com.renrovo.entitlement.embedded;

import android.os.Looper;

import com.renrovo.diva.common.ILogger;
import com.renrovo.diva.interactive.VideoData;
import com.renrovo.diva.ioc.IInjector;
import com.renrovo.diva.reactive.IDisposable;
import com.renrovo.diva.reactive.Observables;
import com.renrovo.diva.reactive.Observer;
import com.renrovo.diva.reactive.ThreadPoolScheduler;
import com.renrovo.entitlement.interfaces.IEntitlementChecker;
import com.renrovo.failure.interfaces.IFailureCollector;
import com.renrovo.path.IPathComposer;
import com.renrovo.playback.interfaces.IVideoSourceProtector;
import com.renrovo.settings.ISettingsProvider;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class EmbeddedEntitlementChecker implements IEntitlementChecker, IVideoSourceProtector, IDisposable {
	public static String ARGUMENT_USER_TOKEN = "DIVA.ENTITLEMENT.USER.TOKEN";

	@IInjector.Inject private ModuleEmbeddedEntitlementConfig config;
	@IInjector.Inject private IFailureCollector failureCollector;
	@IInjector.Inject private ILogger logger;
	@IInjector.Inject private ISettingsProvider settings;

	/**
	 * Lower bound for a heartbeat period. handleResult ignores server periods below it, and
	 * startHeartbeat schedules nothing at or below it.
	 */
	private static final int HEARTBEAT_MILLIS_MINIMUM = 1000;

	/**
	 * Lock for opened, failed, heartbeatStarted and heartbeatSubscription; videoData and
	 * heartbeatMillis are written outside it.
	 */
	private Object sync;
	private boolean opened;
	private boolean failed;
	private VideoData videoData;

	private ExecutorService executor;
	/**
	 * Compared with the calling thread in videoSourceFor, so network work is moved off the main
	 * looper thread.
	 */
	private long uiThreadId;

	@IInjector.InjectCompleted
	protected void created() {
		sync = new Object();
		videoData = VideoData.Empty;
		executor = Executors.newCachedThreadPool();
		uiThreadId = Looper.getMainLooper().getThread().getId();

		moduleEmbeddedEntitlementSettings = settings.pull(ModuleEmbeddedEntitlementSettings.class);
		heartbeatMillis = moduleEmbeddedEntitlementSettings.heartbeatPingMillis;
	}

	@Override
	public void dispose() {
		stopHeartbeat();
	}

	@Override
	public boolean open(VideoData videoData) {
		synchronized (sync) {
			if (opened) {
				logger.error("entitlement already opened, close it before open");
				return false;
			}
			if (failed) {
				logger.error("entitlement failed, cannot open anymore");
				return false;
			}
			opened = true;
		}

		this.videoData = videoData;

		logger.info("opening entitlement check for videoId: " + this.videoData.videoid);
		final EmbeddedEntitlementResult result = requestManager.open(videoData, config.authToken);
		handleResult(result);
		// handleResult may already have started the timer when the server sent a heartbeat period.
		// The heartbeatStarted check in startHeartbeat stops a second timer from being created.
		if (result.status) {
			startHeartbeat();
		}

		return result.status;
	}

	@Override
	public void reset() {
		synchronized (sync) {
			opened = false;
			failed = false;
		}
		stopHeartbeat();
		videoData = VideoData.Empty;
	}

	@Override
	public void close() {
		synchronized (sync) {
			if (!opened) {
				logger.warning("entitlement already closed");
				return;
			}
			if (failed) {
				logger.warning("entitlement failed");
				return;
			}
			opened = false;
		}

		logger.info("closing entitlement check for videoId: " + videoData.videoid);
		stopHeartbeat();
		requestManager.close(videoData, config.authToken);
		videoData = VideoData.Empty;
	}

	@Override
	public String videoSourceFor(final VideoData videoData) {
		if (Thread.currentThread().getId() != uiThreadId) {
			return protectVideoSource(videoData);
		}

		// network requests must not run on the UI thread
		try {
			return executor.submit(new Callable<String>() {
				@Override
				public String call() throws Exception {
					return protectVideoSource(videoData);
				}
			}).get();
		} catch (final Exception exception) {
			logger.fail("failed submitting video source protection, exception: " + exception);

			return "";
		}
	}

	/**
	 * Example: a modifyHeartbeatMillis of 0 or 500 keeps the current period, while 5000 replaces
	 * it and restarts the timer so the new interval takes effect.
	 */
	private boolean handleResult(EmbeddedEntitlementResult result) {
		if (!result.status) {
			synchronized (sync) {
				opened = false;
				failed = true;
			}

			logger.error("entitlement check failed");
			stopHeartbeat();
			failureCollector.sendFailure(result.failure);

			return false;
		}

		if (result.modifyHeartbeatMillis == 0 || result.modifyHeartbeatMillis < HEARTBEAT_MILLIS_MINIMUM) {
			return true;
		}

		this.heartbeatMillis = result.modifyHeartbeatMillis;
		stopHeartbeat();
		startHeartbeat();

		return true;
	}

	private void heartbeat() {
		// The lock is released before the network request, so a slow heartbeat does not block
		// open, close or reset.
		synchronized (sync) {
			if (!opened || failed) {
				return;
			}
		}

		logger.info("heartbeat entitlement check for videoId: " + this.videoData.videoid);
		handleResult(requestManager.heartbeat(videoData, config.authToken));
	}

	private String protectVideoSource(final VideoData videoData) {
		logger.info("protecting video source for videoId: " + this.videoData.videoid);
		final EmbeddedEntitlementResult result = requestManager.token(videoData, config.authToken);
		handleResult(result);

		return result.protectedVideoSource;
	}

	private void startHeartbeat() {
		// Example: a period of 1000 or less leaves the heartbeat off entirely.
		if (heartbeatMillis <= HEARTBEAT_MILLIS_MINIMUM) {
			return;
		}

		synchronized (sync) {
			if (heartbeatStarted) {
				return;
			}
			heartbeatStarted = true;
			// The first tick fires one period after subscribing, then once per period, on
			// ThreadPoolScheduler threads.
			heartbeatSubscription = Observables
					.interval(heartbeatMillis, heartbeatMillis, TimeUnit.MILLISECONDS, ThreadPoolScheduler.instance)
					.subscribe(new Observer<Long>() {
						@Override
						public void onNext(Long value) {
							heartbeat();
						}
					});
		}
	}

	private void stopHeartbeat() {
		// Can be called repeatedly. Clearing heartbeatStarted lets startHeartbeat create a new
		// timer later.
		synchronized (sync) {
			heartbeatStarted = false;
			if (heartbeatSubscription != null) {
				heartbeatSubscription.dispose();
				heartbeatSubscription = null;
			}
		}
	}

	@IInjector.Inject
	private IPathComposer pathComposer;
	private ModuleEmbeddedEntitlementSettings moduleEmbeddedEntitlementSettings;
	@IInjector.Inject
	private IEmbeddedEntitlementRequestManager requestManager;
	private boolean heartbeatStarted;
	private IDisposable heartbeatSubscription;
	/**
	 * Starts from the settings value and is replaced by a server period of at least
	 * HEARTBEAT_MILLIS_MINIMUM.
	 */
	private int heartbeatMillis;
}
