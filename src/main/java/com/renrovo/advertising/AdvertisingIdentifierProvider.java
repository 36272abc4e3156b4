/*
 * Fetches the ad template document once from the configured address and answers preroll and
 * postroll requests from it. created() must run before the first request, since it sets the
 * address and the parser. The first request then starts a background download and blocks on the
 * Future until the parsed template is ready. Each request picks the first template whose key
 * equals the video's roll value and whose typeKey equals the position code. It then picks a target
 * for the video's live or on-demand state, falling back to a "*" target, and maps its items
 * through the path composer.
 */
package com.renrovo.advertising;

import static com.renrovo.diva.common.Iterables.monoFrom;

import com.renrovo.advertising.AdTemplate.Item;
import com.renrovo.advertising.AdTemplate.Target;
import com.renrovo.advertising.AdTemplate.Template;
import com.renrovo.diva.common.Exceptional;
import com.renrovo.diva.common.HttpTextProvider;
import com.renrovo.diva.common.ILogger;
import com.renrovo.diva.common.NullLogger;
import com.renrovo.diva.interactive.VideoData;
import com.renrovo.diva.ioc.IInjector;
import com.renrovo.diva.reactive.Func;
import com.renrovo.diva.reactive.Predicate;
import com.renrovo.path.IPathComposer;
import com.renrovo.settings.AdvertisingSettings;
import com.renrovo.settings.ISettingsProvider;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class AdvertisingIdentifierProvider implements IAdvertisingIdentifierProvider {

	@IInjector.Inject
	private ILogger logger = NullLogger.instance;
	@IInjector.Inject
	private ISettingsProvider settings;
	@IInjector.Inject
	private IPathComposer pathComposer;
	
	/**
	 * Set by the first roll request and reused afterwards; get() blocks until the download and
	 * parse have finished.
	 */
	private Future<AdTemplate> adTemplate;
	private String adID;
	private AdvertsingIdentifierProviderParser advertisingIdentifierProviderParser;
	private String advertisingUrl;
	private Func<AdTemplate.Item, String> attributesFromTemplate;
	private Predicate<Target> targetForAny;

	private static final String VIDEO_ANY = "*";
	private static final String VIDEO_LIVE = "LIVE";
	private static final String VIDEO_VOD = "ONDEMAND";
	
	private static final String TYPE_PREROLL = "PRE";
	private static final String TYPE_MIDROLL = "MID";
	private static final String TYPE_POSTROLL = "POS";
	
	public AdvertisingIdentifierProvider() {
		// Reads the injected pathComposer when invoked, not when built, so creating this in the
		// constructor before injection works.
		attributesFromTemplate = new Func<AdTemplate.Item, String>() {
			@Override
			public String invoke(Item item) {
				return pathComposer.compose(item.attributes);
			}
		};
		
		targetForAny = new Predicate<Target>() {
			@Override
			public Boolean invoke(Target value) {
				if (value != null && value.key != null && value.key.equals(VIDEO_ANY)) {
					return true;
				} else {
					return false;
				}
			}
		};
	}
	
	private void beginDownloadAdvertising() {
		if (adTemplate != null) {
			return;
		}
		
		// Calling shutdown() after submit lets the single thread finish the queued task and then
		// end, so no idle thread is left behind.
		ExecutorService executeService = Executors.newFixedThreadPool(1);
		adTemplate = executeService.submit(new Callable<AdTemplate>() {
			@Override
			public AdTemplate call() throws Exception {
				return doDownloadAdvertisingAsync();
			}
		});
		executeService.shutdown();
	}
	
	private AdTemplate doDownloadAdvertisingAsync() {
		Exceptional<String> content = new HttpTextProvider().getContent(advertisingUrl);
		// A failed download yields the shared empty template, so every later lookup returns an
		// empty list; because the Future is kept, no second download is started.
		if (!content.hasValue()) {
			logger.debug("failed downloading content, exception: " + content.exception());
			return AdTemplate.empty;
		}
		
		return advertisingIdentifierProviderParser.parse(content.value());
	}
	
	private List<String> getRollsFor(final VideoData videoData, final String videoDataAdType, final String objectType) {
		beginDownloadAdvertising();
		Template template;
		try {
			// Both filters must hold: for a preroll with videoData.preroll "X", only a template
			// with key "X" and typeKey "PRE" matches, and the first such template wins.
			template = monoFrom(adTemplate.get().templates)
					.where(templateForVideoDataAdType(videoDataAdType))
					.where(templateForTypeKey(objectType))
					.firstOrDefault();
		}
		catch (InterruptedException | ExecutionException e) {
			// A failed or interrupted download is treated the same as finding no matching
			// template.
			template = null;
		}
		
		if (template == null) {
			return Collections.emptyList();
		}
		
		// The ID is set only when a template matched, so after a miss getID still returns the name
		// from the previous match.
		setID(template.name);
		// State matches come before "*" matches in the concatenation, so with assetState 2 a
		// "LIVE" target wins over a "*" target, which is used only when no state target exists.
		Target target = monoFrom(template.targets).where(targetForVideoData(videoData)).concat(monoFrom(template.targets).where(targetForAny)).firstOrDefault();
		if (target == null) {
			return Collections.emptyList();
		}
		
		List<String> rolls = monoFrom(target.items).select(attributesFromTemplate).toList();
		if (rolls == null) {
			return Collections.emptyList();
		}

		return rolls;
	}
	
	private void setID(String adID) {
		this.adID = adID;		
	}

	private Predicate<Target> targetForVideoData(final VideoData videoData) {
		return new Predicate<AdTemplate.Target>() {
			
			private String videoState;
			
			{
				// asset state 2 marks a live stream
				videoState = (videoData.assetState == 2 ? VIDEO_LIVE : VIDEO_VOD);
			}
			
			@Override
			public Boolean invoke(Target value) {
				if (value != null && value.key != null && value.key.equals(videoState)) {
					return true;
				} else {
					return false;
				}
			}
		};
	}

	private Predicate<Template> templateForTypeKey(final String typeKey) {
		return new Predicate<AdTemplate.Template>() {
			
			@Override
			public Boolean invoke(Template value) {
				if (value != null && value.key != null && value.typeKey.equals(typeKey)) {
					return true;
				} else {
					return false;
				}
			}
		};
	}

	private Predicate<Template> templateForVideoDataAdType(final String videoDataAdType) {
		return new Predicate<AdTemplate.Template>() {
			
			@Override
			public Boolean invoke(Template value) {
				if (value != null && value.key != null && value.key.equals(videoDataAdType)) {
					return true;
				} else {
					return false;
				}
			}
		};
	}
	
	@IInjector.InjectCompleted
	protected void created() {
		AdvertisingSettings advertisingSettings = settings.pull(AdvertisingSettings.class);
		advertisingIdentifierProviderParser = new AdvertsingIdentifierProviderParser(logger);
		advertisingUrl = advertisingSettings.url;
	}
	
	@Override
	public List<String> getPrerolls(VideoData videoData) {
		return getRollsFor(videoData, videoData.preroll, TYPE_PREROLL);
	}

	@Override
	public List<String> getMidrolls(VideoData videoData) {
		return null;
	}

	@Override
	public List<String> getPostrolls(VideoData videoData) {
		return getRollsFor(videoData, videoData.postroll, TYPE_POSTROLL);
	}

	@Override
	public String getID() {
		return adID;
	}
	
	public static final AdvertisingIdentifierProvider empty = new AdvertisingIdentifierProvider();
}
