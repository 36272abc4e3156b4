/*
 * Polls a video data document over HTTP at a fixed interval and publishes the parsed VideoData to
 * subscribers. Once injection completes, created reads VideoDataSettings and builds one chain. A
 * timer on a single-thread scheduler calls downloadVideoData on each tick, isVideoDataValid drops
 * the Invalid marker, repeats are suppressed, and replay(1).refCount() shares the chain among
 * subscribers. subscribe only works between created and dispose, because internalObservable is
 * null outside that window.
 */
package com.renrovo.playback.bootstrap;

import com.renrovo.core.interfaces.IVideoDatasProvider;
import com.renrovo.diva.common.Exceptional;
import com.renrovo.diva.common.HttpTextProvider;
import com.renrovo.diva.common.ILogger;
import com.renrovo.diva.common.IParser;
import com.renrovo.diva.interactive.VideoData;
import com.renrovo.diva.interactive.VideoDataParser;
import com.renrovo.diva.ioc.IInjector;
import com.renrovo.diva.reactive.Func;
import com.renrovo.diva.reactive.IDisposable;
import com.renrovo.diva.reactive.IObservable;
import com.renrovo.diva.reactive.IObserver;
import com.renrovo.diva.reactive.IScheduler;
import com.renrovo.diva.reactive.Observables;
import com.renrovo.diva.reactive.Predicate;
import com.renrovo.diva.reactive.SingleThreadScheduler;
import com.renrovo.failure.DivaFailure;
import com.renrovo.failure.Failure;
import com.renrovo.failure.interfaces.IFailureManager;
import com.renrovo.path.IPathComposer;
import com.renrovo.settings.ISettingsProvider;
import com.renrovo.settings.VideoDataSettings;

import java.util.concurrent.TimeUnit;

public class VideoDatasProvider implements IVideoDatasProvider {

    /**
     * Runs after the injected fields are set; it reads settings, pathComposer and logger, so it
     * cannot run earlier.
     */
    @IInjector.InjectCompleted
    protected void created() {


        VideoDataSettings vS = settings.pull(VideoDataSettings.class);

        provider = new HttpTextProvider();
        scheduler = SingleThreadScheduler.newInstance();
        parser = new VideoDataParser(logger);
        videoDataUrl = pathComposer.compose(vS.url);
        videoDataId = vS.videoId;


    	
    	// Every failure path in downloadVideoData returns VideoData.Invalid rather than throwing,
    	// so where removes failed polls and distinctUntilChanged compares successive valid values
    	// with equals, so unchanged data is not re-emitted.
    	internalObservable = Observables
                    .every(vS.pollMilliseconds, TimeUnit.MILLISECONDS, scheduler)
                    .select(downloadVideoData())
                    .where(isVideoDataValid())
                    .distinctUntilChanged()
                    .replay(1)
                    .refCount();


    }

    @Override
    public void dispose() {

        // After this, subscribe dereferences null and throws NullPointerException.
        internalObservable = null;
    }

    @Override
    public IDisposable subscribe(IObserver<VideoData> observer) {
        // Delegates to the shared chain built in created; calling before created also throws
        // NullPointerException.
        return internalObservable.subscribe(observer);
    }

    @IInjector.Inject
    private ILogger logger;

    @IInjector.Inject
    private IFailureManager failureManager;

    @IInjector.Inject
    private IPathComposer pathComposer;

    @IInjector.Inject
    private ISettingsProvider settings;

    private String videoDataUrl;

    private String videoDataId;

    private HttpTextProvider provider;

    private IParser<VideoData> parser;

    /**
     * Null until created runs and again after dispose.
     */
    private IObservable<VideoData> internalObservable;

    private IScheduler scheduler;


    /**
     * Returns a stateful function whose oneValid flag persists across ticks. Failures are reported
     * as Severe until the first valid VideoData and as Trivial afterwards. For example, a download
     * failing on the first poll is Severe, but the same failure after one good poll is Trivial.
     * The tick value x is ignored.
     */
    private Func<Long, VideoData> downloadVideoData() {
        return new Func<Long, VideoData>() {
            private boolean oneValid;

            @Override
            public VideoData invoke(Long x) {
                Exceptional<String> xmldata = provider.getContent(videoDataUrl);
                if (!xmldata.hasValue()) {
                	failureManager.sendFailure(new DivaFailure.VideoDataRequestFailed(oneValid ? Failure.Severity.Trivial : Failure.Severity.Severe, "Failed downloading VideoData"));
                    return VideoData.Invalid;
                }

                VideoData videoData = parser.parse(xmldata.value());
                // null, Invalid and Empty are all treated as a parse failure and mapped to
                // Invalid, so downstream only that single marker has to be filtered.
                if (videoData == null || videoData.equals(VideoData.Invalid) || videoData.equals(VideoData.Empty)) {
                	failureManager.sendFailure(new DivaFailure.VideoDataInvalidFormat(oneValid ? Failure.Severity.Trivial : Failure.Severity.Severe, "Failed parsing VideoData"));
                    return VideoData.Invalid;
                }

                // only the Vod and Live asset states (2 and 3) are accepted
                if (videoData.assetState != 2 && videoData.assetState != 3) {
                	failureManager.sendFailure(new DivaFailure.VideoDataInvalidAssetState(oneValid ? Failure.Severity.Trivial : Failure.Severity.Severe, "Invalid AssetState in video data, must be Vod or Live"));
                    return VideoData.Invalid;
                }

                // Never reset, so every later failure stays Trivial for the lifetime of this
                // function instance.
                oneValid = true;
                return videoData;
            }
        };
    }

    private Predicate<VideoData> isVideoDataValid() {
        return new Predicate<VideoData>() {
            @Override
            public Boolean invoke(VideoData v) {
                // v is never null here, since downloadVideoData returns either Invalid or a
                // non-null parsed value.
                return !v.equals(VideoData.Invalid);
            }
        };
    }


}
