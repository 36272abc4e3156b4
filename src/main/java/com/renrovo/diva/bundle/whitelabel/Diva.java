/*
 * Configures and launches a video player activity. onCreate reads launch options from intent
 * extras, then prepareSettings loads a settings provider from a URL or a raw resource and applies
 * run-time overrides, and both run before the base class's onCreate. Later, onRegisterComponents
 * binds each module type with the config built by the private factory methods, and those methods
 * read the mode flags and settings objects filled in earlier. The video list's commands relaunch
 * this same activity from a copy of the current intent. Only the modal, videoId and url extras are
 * replaced in that copy.
 */
package com.renrovo.diva.bundle.whitelabel;

import android.content.Intent;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;

import com.renrovo.core.ActionMetadataRegistry;
import com.renrovo.core.AnimationRegistry;
import com.renrovo.core.DivaBaseActivity;
import com.renrovo.core.ViewAnimatorUtils.Animations;
import com.renrovo.core.interfaces.IActionMetadataRegistry;
import com.renrovo.core.interfaces.IModule;
import com.renrovo.core.interfaces.IViewAnimationRegistry;
import com.renrovo.data.ImageResolver;
import com.renrovo.diva.binding.interfaces.ICommand;
import com.renrovo.diva.chapters.overlay.ModuleChapters;
import com.renrovo.diva.chapters.overlay.ModuleChaptersConfig;
import com.renrovo.diva.common.AndroidLogger;
import com.renrovo.diva.comscore.ComscoreSettings;
import com.renrovo.diva.comscore.ModuleComscore;
import com.renrovo.diva.conviva.ModuleConvivaConfig;
import com.renrovo.diva.googleAnalytics.ModuleGoogleAnalytics;
import com.renrovo.diva.googleAnalytics.ModuleGoogleAnalyticsConfig;
import com.renrovo.diva.googleIMA.ModuleGoogleIMA;
import com.renrovo.diva.googleIMA.ModuleGoogleIMAConfig;
import com.renrovo.diva.ioc.IInjector;
import com.renrovo.diva.playbyplay.overlay.ModulePlayByPlay;
import com.renrovo.diva.playbyplay.overlay.ModulePlayByPlayConfig;
import com.renrovo.diva.social.overlay.ModuleSocial;
import com.renrovo.diva.social.overlay.ModuleSocialConfig;
import com.renrovo.diva.tdmfvideolist.overlay.ModuleTdmfVideoList;
import com.renrovo.diva.tdmfvideolist.overlay.ModuleTdmfVideoListConfig;
import com.renrovo.diva.timeline.overlay.ModuleTimeline;
import com.renrovo.diva.timeline.overlay.ModuleTimelineConfig;
import com.renrovo.diva.title.overlay.ModuleTitle;
import com.renrovo.diva.title.overlay.ModuleTitleConfig;
import com.renrovo.entitlement.embedded.ModuleEmbeddedEntitlementConfig;
import com.renrovo.failure.DivaFailure;
import com.renrovo.overlay.html.ModuleHtml;
import com.renrovo.overlay.html.ModuleHtmlConfig;
import com.renrovo.overlay.menu.ModuleMenuConfig;
import com.renrovo.playback.bootstrap.ModuleDiva;
import com.renrovo.playback.bootstrap.ModuleDivaConfig;
import com.renrovo.playback.lanlaza.ModuleLanlaza;
import com.renrovo.playback.lanlaza.ModuleLanlazaConfig;
import com.renrovo.security.token.ModuleProtectionConfig;
import com.renrovo.security.token.universalstreaming.ModuleAkamaiUniversalStreamingProtection;
import com.renrovo.settings.DivaCoreSettings;
import com.renrovo.settings.ISettingsProvider;
import com.renrovo.settings.PushEngineSettings;
import com.renrovo.settings.SettingsProvider;
import com.renrovo.settings.VideoDataSettings;

import renrovo.diva.android.bundle.whitelabel.R;

import java.util.Arrays;
import java.util.Map;

public class Diva extends DivaBaseActivity {

	/**
	 * Keys of the intent extras read in onCreate and prepareSettings; the relaunch helpers write
	 * the modal, videoId and url keys back into a copied intent.
	 */
	public static String EXTRA_MODE_MODAL = "modal";
	public static String EXTRA_MODE_MATCH = "matchMode";
	public static String EXTRA_MODE_SMARTPHONE = "smartphoneMode";
	public static String EXTRA_VIDEODATA_URL = "url";
	public static String EXTRA_VIDEOID = "videoId";
	public static String EXTRA_NEEDS_HTML_OVERLAYS = "htmlOverlay";
	public static String EXTRA_NEEDS_CHAPTERS = "chapters";
	public static String EXTRA_SETTINGS_URL = "settingsUrl";
	public static String EXTRA_SETTINGS_ID = "settingsId";
	public static String EXTRA_ENTITLEMENT_SESSION_CREDENTIALS = "entitlementSessionCredentials";
	
	/**
	 * These keys are applied in prepareSettings only when loadFromProperties is true in the
	 * extras; otherwise the loaded core settings stay unchanged.
	 */
	public static String EXTRA_START_SPOILED = "startSpoiled";
	public static String EXTRA_BUTTON_SHOW_EVENTS = "buttonShowEvents";
	public static String EXTRA_TRIMMED_CHAPTERS = "trimmedChapters";
	public static String EXTRA_KIND_WITH_DATA = "kindWithData";
	public static String EXTRA_LOAD_SETTINGS_FROM_PROPERTIES = "loadFromProperties";
	
	/**
	 * When true, the title uses its minimal layout, the social and chapters modules are not
	 * registered, and the timeline gets its reduced config; the flag is also passed to
	 * ModuleDivaConfig.
	 */
	private boolean modal = false;
	
	public boolean isModal() {
		return modal;
	}
	
	/**
	 * Defaults to true and becomes false only when the smartphoneMode extra is true; it picks
	 * layouts, menu priorities and icons, and which modules are registered.
	 */
	private boolean tablet = true;
	
	public boolean isTablet() {
		return tablet;
	}
	
	private boolean trackingEnabled = false;
	
	public boolean isTrackingEnabled() {
		return trackingEnabled;
	}
	
	public void setTrackingEnabled(boolean value) {
		this.trackingEnabled  = value;
	}
	
	
	private boolean htmlOverlay = true;
	private boolean chapters = true;
	/**
	 * matchMode feeds the title config, both timeline configs and the choice of legend layout.
	 */
	private boolean matchMode = true;
	// credenziali sessione
	private String entitlementAuthToken = "";

	// ============ diva overlay support & alternatives ============
	
	protected int getTitleLayout() {
		// Modal wins over device type: modal gives the minimal layout on any device, otherwise
		// tablet gives title_video and smartphone gives title_video_smartphone.
		return modal ? R.layout.title_video_minimal : 
			tablet ? R.layout.title_video : R.layout.title_video_smartphone;
	}

	protected int getMenuLayout() {
		return tablet ? R.layout.menu_layout : R.layout.menu_layout_smartphone;
	}

	/**
	 * setContentView and the logger come first, and settings are prepared before super.onCreate.
	 * The fields read by onRegisterComponents and the config factories therefore exist before the
	 * base class's setup runs.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.setContentView(R.layout.diva);
		this.setScreenAlwaysOn(true);
	    logger = new AndroidLogger("DIVA_OLY", AndroidLogger.LoggingLevel.DEBUG);
		
		// With no extras at all, every flag keeps its field default and the string fields stay "".
		final Bundle params = getIntent().getExtras();
		if (params != null) {
			this.modal = params.getBoolean(EXTRA_MODE_MODAL,  this.modal);
			// The default passed is !tablet, which is false, so a missing extra keeps tablet true,
			// and smartphoneMode=true gives tablet=false.
			this.tablet  = 	!params.getBoolean(EXTRA_MODE_SMARTPHONE, !this.tablet );
			this.htmlOverlay = params.getBoolean(EXTRA_NEEDS_HTML_OVERLAYS, this.htmlOverlay);
			this.chapters = params.getBoolean(EXTRA_NEEDS_CHAPTERS, this.chapters);
			this.matchMode = params.getBoolean(EXTRA_MODE_MATCH, this.matchMode);
			this.settingsRawId = params.getInt(EXTRA_SETTINGS_ID, this.settingsRawId);
			// A missing string extra becomes "" rather than null, because prepareSettings calls
			// equals("") on these fields.
			this.settingsUrl = params.getString(EXTRA_SETTINGS_URL) == null ? "" : params.getString(EXTRA_SETTINGS_URL);
			this.videoDataUrl = params.getString(EXTRA_VIDEODATA_URL) == null ? "" : params.getString(EXTRA_VIDEODATA_URL);
			this.videoId = params.getString(EXTRA_VIDEOID) == null ? "" : params.getString(EXTRA_VIDEOID);
			this.entitlementAuthToken = params.getString(EXTRA_ENTITLEMENT_SESSION_CREDENTIALS) == null ? "" : params.getString(EXTRA_ENTITLEMENT_SESSION_CREDENTIALS);
		}
		
		// If loading fails this throws a RuntimeException out of onCreate, before the base class's
		// onCreate runs.
		prepareSettings();
		
		super.onCreate(savedInstanceState);
	}
	
	
	/**
	 * Builds the per-action menu metadata. Actions with no entry get MenuPriority 99 through
	 * putDefault.
	 */
	private IActionMetadataRegistry createActionMetadata() {
		IActionMetadataRegistry actionsMetadata = new ActionMetadataRegistry();
		actionsMetadata.putDefault("MenuPriority", 99);
		
		// Smartphone gives videolist.0 → 1, videolist.1 → 2, playbyplay → 3, social → 4. Tablet
		// gives 109, 108, 110 and 0 respectively.
		if (!tablet) {
			actionsMetadata.put("menu.videolist.0", "MenuPriority", 1);
			actionsMetadata.put("menu.videolist.1", "MenuPriority", 2);
			actionsMetadata.put("menu.playbyplay", "MenuPriority", 3);
			actionsMetadata.put("menu.social", "MenuPriority", 4);
		} else {
			actionsMetadata.put("menu.videolist.0", "MenuPriority", 99 + 10);
			actionsMetadata.put("menu.videolist.1", "MenuPriority", 99 + 9);
			actionsMetadata.put("menu.playbyplay", "MenuPriority", 99 + 11);
			actionsMetadata.put("menu.social", "MenuPriority", 0);
		}
		
		// Icon resources are set only on smartphone, and menu.social gets none in either mode.
		if (!tablet) {
			// menu icons for smartphone
			actionsMetadata.put("menu.videolist.0", "MenuIconResource", R.drawable.video_list_button);
			actionsMetadata.put("menu.videolist.1", "MenuIconResource", R.drawable.video_list_button);
			actionsMetadata.put("menu.playbyplay", "MenuIconResource", R.drawable.commentary_button);
		}
		
		return actionsMetadata;
	}
	
	/**
	 * Registers animation pairs by animation name and screen location. Any pair not listed falls
	 * back to the fade default registered first.
	 */
	private IViewAnimationRegistry createAnimationRegistry() {
		IViewAnimationRegistry animationsRegistry = new AnimationRegistry();
		
		animationsRegistry.registerDefaultAnimation(Animations.fadeIn, Animations.fadeOut);
		
		// left scroll
		animationsRegistry.registerAnimation("scroll", "MiddleLeft", Animations.scrollLeftIn, Animations.scrollLeftOut);
		animationsRegistry.registerAnimation("scroll", "TopLeft", Animations.scrollLeftIn, Animations.scrollLeftOut);
		
		// right scroll
		animationsRegistry.registerAnimation("scroll", "MiddleRight", Animations.scrollRightIn, Animations.scrollRightOut);
		animationsRegistry.registerAnimation("scroll", "TopRight", Animations.scrollRightIn, Animations.scrollRightOut);

		animationsRegistry.registerAnimation("fade", "MiddleLeft", Animations.fadeIn, Animations.fadeOut);
		animationsRegistry.registerAnimation("fade", "TopLeft", Animations.fadeIn, Animations.fadeOut);
		animationsRegistry.registerAnimation("fade", "MiddleRight", Animations.fadeIn, Animations.fadeOut);
		animationsRegistry.registerAnimation("fade", "TopRight", Animations.fadeIn, Animations.fadeOut);

		// special customizations
		animationsRegistry.registerAnimationForLocation("MiddleLeft", Animations.scrollLeftIn, Animations.scrollLeftOut);
		animationsRegistry.registerAnimationForLocation("TopLeft", Animations.scrollLeftIn, Animations.scrollLeftOut);
		animationsRegistry.registerAnimationForLocation("MiddleRight", Animations.scrollRightIn, Animations.scrollRightOut);
		animationsRegistry.registerAnimationForLocation("TopRight", Animations.scrollRightIn, Animations.scrollRightOut);

		// horizontal bars scroll
		animationsRegistry.registerAnimation("scroll", "BottomBar", Animations.scrollBottomIn, Animations.scrollBottomOut);
		// TopBar with scroll matches the location and animation that moduleTitleConfig passes.
		animationsRegistry.registerAnimation("scroll", "TopBar", Animations.scrollTopIn, Animations.scrollTopOut);

		// BottomRight with scroll is used by the tablet timeline's zoom and legend panels. The
		// BottomBar entry above serves the main timeline.
		animationsRegistry.registerAnimation("scroll", "BottomRight", Animations.scrollBottomIn, Animations.scrollBottomOut);
		
		// Bottom with fade matches the tablet timeline's thumbnails panel.
		animationsRegistry.registerAnimation("fade", "Bottom", Animations.fadeIn, Animations.fadeOut);

		return animationsRegistry;
	}
	
		
	/**
	 * Reads the tablet, modal, settings and comscore state set during onCreate. Each module is
	 * bound to IModule as a singleton, with its config bound before it.
	 */
	@Override
	protected void onRegisterComponents(IInjector injector) {
		injector.bind(ModuleDivaConfig.class).to(moduleDivaConfig()).asSingleton();
		injector.bind(IModule.class).to(ModuleDiva.class).asSingleton();

		// configured settings provider
		injector.bind(ISettingsProvider.class).to(settings).asSingleton();
		
		// image loader
		ImageResolver imagesResolver = createImageResolver();
		injector.bind(ImageResolver.class).to(imagesResolver).asSingleton();

		// animation registry
		IViewAnimationRegistry animationRegistry = createAnimationRegistry();
		injector.bind(IViewAnimationRegistry.class).to(animationRegistry).asSingleton();
		
		// action metadata
		IActionMetadataRegistry actionsMetadata = createActionMetadata();
		injector.bind(IActionMetadataRegistry.class).to(actionsMetadata).asSingleton();
		
		// security
		 injector.bind(IModule.class).to( ModuleAkamaiUniversalStreamingProtection.class ).asSingleton();
		 // The protection config takes the three static tokenizer fields as they stand at
		 // registration time, so a call to setAkamaiTokenizerSharedSecret must come before this
		 // runs.
		 injector.bind(ModuleProtectionConfig.class).to(new ModuleProtectionConfig(
				 Diva.akamaiTokenizerSharedSecret, 
				 Diva.akamaiTokenizerParameterName, 
				 Diva.akamaiTokenizerWindow, 
				 false
			)).asSingleton();
		 
		// player
		injector.bind(ModuleLanlazaConfig.class).to(ModuleLanlazaConfig.class).asSingleton();
		// The player config is bound to its class rather than to an instance built here, unlike
		// the other configs.
		injector.bind(IModule.class).to(ModuleLanlaza.class).asSingleton();
		
		// tdmf video list
		injector.bind(ModuleTdmfVideoListConfig.class).to(moduleTdmfVideoListConfig()).asSingleton();
		injector.bind(IModule.class).to(ModuleTdmfVideoList.class).asSingleton();

		// Social is registered only on a non-modal tablet, matching menu.social having no
		// smartphone icon.
		if (this.tablet && !this.modal) {
			// social overlay
			injector.bind(ModuleSocialConfig.class).to(moduleSocialConfig()).asSingleton();
			injector.bind(IModule.class).to(ModuleSocial.class).asSingleton();
		}
		
		// html overlay
		injector.bind(ModuleHtmlConfig.class).to(moduleHtmlConfig()).asSingleton();
		injector.bind(IModule.class).to(ModuleHtml.class).asSingleton();
		
		// play-by-play overlay
		injector.bind(ModulePlayByPlayConfig.class).to(modulePlayByPlayConfig()).asSingleton();
		injector.bind(IModule.class).to(ModulePlayByPlay.class).asSingleton();
		
		// Chapters use the same tablet-and-not-modal test as social, so the chapters extra is not
		// consulted here.
		if (this.tablet && !this.modal) {
			// chapters
			injector.bind(ModuleChaptersConfig.class).to(moduleChaptersConfig()).asSingleton();
			injector.bind(IModule.class).to(ModuleChapters.class).asSingleton();
		}
		
		// timeline title overlay
		injector.bind(ModuleTitleConfig.class).to(moduleTitleConfig()).asSingleton();
		injector.bind(IModule.class).to(ModuleTitle.class).asSingleton();
		
		// timeline overlay
		injector.bind(ModuleTimelineConfig.class).to(moduleTimelineConfig()).asSingleton();
		injector.bind(IModule.class).to(ModuleTimeline.class).asSingleton();
	
		// googleAnalyticsActive comes from the CustomDivaSettings pulled in prepareSettings.
		if (this.customDivaSettings.googleAnalyticsActive) {
			injector.bind(ModuleGoogleAnalyticsConfig.class).to(moduleGoogleAnalyticsConfig()).asSingleton();
			injector.bind(IModule.class).to(ModuleGoogleAnalytics.class).asSingleton();
		} 

		// The IMA module is registered in every mode, with a config built by its no-argument
		// constructor.
		injector.bind(ModuleGoogleIMAConfig.class).to(new ModuleGoogleIMAConfig()).asSingleton();
		injector.bind(IModule.class).to(ModuleGoogleIMA.class).asSingleton();
		
		// The flag is true only when the loaded comscore settings have a non-null publisherSecret;
		// see prepareSettings.
		if (this.areComscoreSettingsDeclared){
			injector.bind(IModule.class).to(ModuleComscore.class).asSingleton();
		}
	}


	// ===============================

	private ModuleDivaConfig moduleDivaConfig() {
	
		// Each of the five DivaFailureDef entries ties one DivaFailure subclass to the shared
		// title and action strings, its own message, a code from 5003 to 5007, and 0. The spoiler
		// names given here are the same static values used by the timeline and play-by-play
		// configs.
		return new ModuleDivaConfig(spoileringTimelineCollectionName, spoileringActionName,
				R.layout.diva, R.id.videoView, R.layout.alert_layout, R.layout.visualcue_layout, modal,
				new ModuleDivaConfig.DivaFailureDef[] {
				new ModuleDivaConfig.DivaFailureDef(DivaFailure.VideoDataInvalidFormat.class, R.string.err_title,
						R.string.err_video_data_invalid_format_message, R.string.err_action_click,
						5003, 0),
				new ModuleDivaConfig.DivaFailureDef( DivaFailure.VideoDataRequestFailed.class, R.string.err_title,
					R.string.err_video_data_request_failed_message, R.string.err_action_click,
					5004, 0),
				new ModuleDivaConfig.DivaFailureDef( DivaFailure.VideoDataInvalidAssetState.class, R.string.err_title,
					R.string.err_video_data_invalid_asset_state_message, R.string.err_action_click,
					5005, 0),
				new ModuleDivaConfig.DivaFailureDef( DivaFailure.VideoPlayerFailed.class, R.string.err_title,
					R.string.err_video_player_failed_message, R.string.err_action_click,
					5006, 0),
				new ModuleDivaConfig.DivaFailureDef( DivaFailure.ServiceFailed.class, R.string.err_title,
					R.string.err_service_failed_message, R.string.err_action_click,
					5007, 0)
				});
	}
	
	
	// ============ utils e container animazioni / immagini ============

	protected ImageResolver createImageResolver() {
		// Maps event kind keys to drawable resources. The entries are put into the map returned by
		// getImages, and the placeholder is set separately.
		ImageResolver imageDb = new ImageResolver();
		Map<String, Integer> images = imageDb.getImages();		
		// Many kinds below share this same drawable with the placeholder, so they render
		// identically.
		imageDb.setPlaceholder(R.drawable.shotsongoal);
		
		images.put("ShotBlocked", R.drawable.shotsongoal);
		images.put("COM", R.drawable.shotsongoal);
		images.put("ShotWide", R.drawable.shotsongoal);
		images.put("ShotOnBar", R.drawable.shotsongoal);
		images.put("ShotOnPost", R.drawable.shotsongoal);
		images.put("ShotOnTarget", R.drawable.shotsongoal);
		images.put("Corner", R.drawable.shotsongoal);
		
		images.put("FoulCommitted", R.drawable.shotsongoal);
		images.put("YellowCard", R.drawable.yellow_card);
		images.put("RedCard", R.drawable.red_card);
		images.put("Goal", R.drawable.goal);
		images.put("OwnGoal", R.drawable.own_goal);
		
		images.put("PenaltyGoal", R.drawable.goal);
		images.put("PenaltyWrong", R.drawable.shotsongoal);
		images.put("PhasePenaltyPenaltyGoal", R.drawable.goal);
		images.put("PhasePenaltyPenaltyWrong", R.drawable.shotsongoal);
		images.put("Substitution", R.drawable.substitution);
		images.put("Suspension", R.drawable.shotsongoal);
		images.put("Pause", R.drawable.shotsongoal);
		images.put("Resume", R.drawable.shotsongoal);
		

		images.put("FirstHalfStart", R.drawable.start_time);
		images.put("FirstHalfEnd", R.drawable.stop_time);
		images.put("SecondHalfStart", R.drawable.start_time);
		images.put("SecondHalfEnd", R.drawable.stop_time);
		images.put("FirstExtraTimeStart", R.drawable.start_time);
		images.put("FirstExtraTimeEnd", R.drawable.stop_time);
		images.put("SecondExtraTimeStart", R.drawable.start_time);
		images.put("SecondExtraTimeEnd", R.drawable.stop_time);
		images.put("PenaltyStart", R.drawable.start_time);
		images.put("PenaltyEnd", R.drawable.stop_time);

		// These short keys are used exactly as they stand, each to its own drawable.
		images.put("YST", R.drawable.star);
		images.put("WCK", R.drawable.wicket);
		images.put("SXR", R.drawable.six);
		images.put("FRR", R.drawable.four);
		images.put("CTS", R.drawable.coin);
		images.put("YRV", R.drawable.bubble);
		images.put("STT", R.drawable.graph);
		images.put("WHF", R.drawable.flag_icon);
		
		images.put("tick", R.drawable.timeline_bar);

		images.put("pbp-begin", R.drawable.pbp_begin);
		images.put("pbp-intermediate", R.drawable.pbp_intermediate);
		images.put("pbp-newleader", R.drawable.pbp_newleader);
		images.put("pbp-result-local", R.drawable.pbp_result_local);
		images.put("pbp-start", R.drawable.pbp_start);
		images.put("pbp-start-first", R.drawable.pbp_start_first);
		images.put("pbp-start-local", R.drawable.pbp_start_local);
		images.put("pbp-start-period", R.drawable.pbp_start_period);
		images.put("pbpih-g", R.drawable.pbpih_g);
		images.put("pbpih-g-gws", R.drawable.pbpih_g_gws);
		images.put("pbpih-gk-in", R.drawable.pbpih_gk_in);
		images.put("pbpih-gk-out", R.drawable.pbpih_gk_out);
		images.put("pbpih-pim", R.drawable.pbpih_pim);
		images.put("pbpih-pmiss", R.drawable.pbpih_pmiss);
		images.put("pbpih-timeout", R.drawable.pbpih_timeout);
		images.put("pbp-result-first", R.drawable.pbp_result_first);
		
		return imageDb;
	}
	

	
	// ============ diva moduli standard  ============
	
	protected ModuleMenuConfig moduleMenuConfig() {
		// Builds a single section whose action pattern "menu.*" covers every menu action. The
		// section name and layout follow the tablet flag.
		return new ModuleMenuConfig("menu", tablet ? "menu" : "menu-smartphone", 
				"TitleMenu", "", 
				"menu.*", getMenuLayout());
	}
	
	
	/**
	 * Splits menu actions by the first character after "menu.": menu.playbyplay matches the first
	 * pattern, while menu.social and menu.videolist.0 match the second. Both sections share the
	 * same layout.
	 */
	protected ModuleMenuConfig moduleMenuConfigTablet() {
		return new ModuleMenuConfig(new ModuleMenuConfig.MenuSection[] {
				new ModuleMenuConfig.MenuSection("menu", tablet ? "menu" : "menu-smartphone", 
					"TitleMenu", "", 
					"menu.[^sv].*", getMenuLayout()),
				new ModuleMenuConfig.MenuSection("", tablet ? "menu" : "menu-smartphone", 
						// actions starting with s or v go to the right section
						"TitleMenuRight", "", 
						"menu.[sv].*", getMenuLayout())
				});
	}

	
	/**
	 * Shared by moduleDivaConfig, moduleTimelineConfig and modulePlayByPlayConfig, so these three
	 * agree on one collection and one action name.
	 */
	private static String spoileringTimelineCollectionName = "timeline.spoilering";
	private static String spoileringActionName = "timeline.spoiler";

	private ModuleTitleConfig moduleTitleConfig() {
		// pushEngineSettings is non-null only after prepareSettings, so this must run after
		// onCreate has loaded settings.
		return new ModuleTitleConfig(getTitleLayout(), pushEngineSettings.timelineCollectionName, this.matchMode, getImageSizeIdentifier(), "TopBar", "scroll");
	}
	
	private ModuleTimelineConfig moduleTimelineConfig() {
		// The tablet non-modal branch gives four panels (main, zoom, legend, thumbnails), each
		// with its own layout, id names, location and animation. Every location and animation pair
		// appears in createAnimationRegistry.
		if (tablet && !modal) {
			return new ModuleTimelineConfig(spoileringTimelineCollectionName, pushEngineSettings.scoreCollectionName,
					 R.drawable.tl_drag_element, R.drawable.tapped_zone, spoileringActionName,
					 true,
					 true,
					 true,
					 true,
					 matchMode,
					 divaSettings.videoSupportsDynamicSpoiler, 
					 divaSettings.vodVideoStartsSpoiled,
					 R.layout.timeline_layout, "timeline.main", "timeline.overlay.main", "BottomBar", "scroll", 
					 R.layout.zoom_layout, "timeline.zoom", "timeline.overlay.zoom", "BottomRight", "scroll", 
					 getLegendaLayout(), "timeline.legenda", "timeline.overlay.legenda", "BottomRight", "scroll", 
					 R.layout.thumbnails_layout, "timeline.thumbnails", "timeline.overlay.thumbnails", "Bottom", "fade" );
		} else {
			// The reduced branch passes 0 for the drag and tap drawables and for the zoom, legend
			// and thumbnail layouts, sets the four flags false, and uses the smartphone controller
			// layout.
			return new ModuleTimelineConfig(spoileringTimelineCollectionName, pushEngineSettings.scoreCollectionName, 
					 0, 0, spoileringActionName, false, false, false, false, matchMode, 
					 divaSettings.videoSupportsDynamicSpoiler, 
					 divaSettings.vodVideoStartsSpoiled,
					 R.layout.timeline_controller_smartphone, "timeline.main", "timeline.overlay.main", "BottomBar", "scroll", 
					 0, "timeline.zoom", "timeline.overlay.zoom", "BottomRight", "scroll", 
					 0, "timeline.legenda", "timeline.overlay.legenda", "BottomRight", "scroll", 
					 0, "timeline.thumbnails", "timeline.overlay.thumbnails", "Bottom", "fade" );
		}
	}

	/**
	 * These static fields are shared by every instance and are read only when onRegisterComponents
	 * builds ModuleProtectionConfig.
	 */
	private static long akamaiTokenizerWindow = 30;
	private static String akamaiTokenizerSharedSecret = "YOUR_AKAMAI_TOKENIZER_SHARED_SECRET";
	/**
	 * A change here applies to registrations that run later, because the value is read when
	 * ModuleProtectionConfig is built rather than copied earlier.
	 */
	public static void setAkamaiTokenizerSharedSecret(String value) {
		akamaiTokenizerSharedSecret = value;
	}
	private static String akamaiTokenizerParameterName = "hdnea";
	
	private ModuleTdmfVideoListConfig moduleTdmfVideoListConfig() {
		// Uses the URL captured before the intent override, so the list stays on the configured
		// source. The prefix "menu.videolist." matches the metadata keys menu.videolist.0 and .1,
		// and 30 * 1000 is 30000. The two commands differ only in the popup flag.
		return new ModuleTdmfVideoListConfig(
				R.layout.tdmf_layout, 
				this.originalVideoDataSettingsUrl, 
				"video_thumbnail_small",
				"xhdpi", 
				30 * 1000, 
				"menu.videolist.", 
				"TopRight", 
				"scroll", 
				new OpenVideoCommand(true),
				new OpenVideoCommand(false));
	}

	private ModuleSocialConfig moduleSocialConfig() {
		// Passes an empty animation name, with "TopRight" as the location and two lists of
		// activity class names.
		return new ModuleSocialConfig(
				R.layout.social_layout, 
				"menu.social", 
				"TopRight", 
				"",
				Arrays.asList("com.twitter.applib.composer.TextFirstComposerActivity"),
				Arrays.asList("com.facebook.katana.activity.composer.ImplicitShareIntentHandler"));
	}

	private ModuleHtmlConfig moduleHtmlConfig() {
		return new ModuleHtmlConfig(R.layout.html_layout);
	}
	
	private ModulePlayByPlayConfig modulePlayByPlayConfig() {
		// "menu.playbyplay" matches the action metadata key that sets this entry's priority and,
		// on smartphone, its icon.
		return new ModulePlayByPlayConfig(spoileringTimelineCollectionName, 
				R.layout.playbyplay_layout, 
				false,
				"menu.playbyplay", 
				R.string.commentary, 
				"TopRight", 
				"");
	}
	
	private ModuleChaptersConfig moduleChaptersConfig() {
		// trimmedChapters may already have been overridden from the intent extras in
		// prepareSettings.
		return new ModuleChaptersConfig(pushEngineSettings.timelineCollectionName,
				  "chapters_collection",
				  divaSettings.trimmedChapters,
				  R.layout.chapters_layout, 
				  "TimelineChapters", 
				  ""); 
	}
	
	private ModuleGoogleAnalyticsConfig moduleGoogleAnalyticsConfig() {
		// Configures the module from a raw resource file. It is only built when
		// googleAnalyticsActive is true.
		return new ModuleGoogleAnalyticsConfig(R.raw.gaconfig);
	}

	private ModuleConvivaConfig moduleConvivaConfig() {
		return new ModuleConvivaConfig("YOUR_CONVIVA_CUSTOMER_KEY", "DivaAndroidWhitelabel", "AKAMAI",
				"DivaUser", true);
	}

	// ============  utils interne ============
	
	private int getLegendaLayout() {
		// Used only in the tablet non-modal timeline branch; matchMode picks the match variant.
		return this.matchMode ? R.layout.timeline_legenda_match : R.layout.timeline_legenda;
	}
	
	
	// ============ entitlement ============
	
	protected ModuleEmbeddedEntitlementConfig moduleEmbeddedEntitlementConfig(){
		// Takes the token current at call time, whether it came from the intent extra or from the
		// setter. Each Def maps one code (10–13, 21, 22) to an alert text and shares the title and
		// button strings.
		String authToken = this.entitlementAuthToken;
		return new ModuleEmbeddedEntitlementConfig(
				authToken, "testpassword", 
				new ModuleEmbeddedEntitlementConfig.Def[]{
					new ModuleEmbeddedEntitlementConfig.Def(10, R.string.enttitlement_alert_title,	R.string.enttitlement_alert_text_10, R.string.enttitlement_alert_buttonText),
					new ModuleEmbeddedEntitlementConfig.Def(11, R.string.enttitlement_alert_title,	R.string.enttitlement_alert_text_11, R.string.enttitlement_alert_buttonText),	
					new ModuleEmbeddedEntitlementConfig.Def(12, R.string.enttitlement_alert_title,	R.string.enttitlement_alert_text_12, R.string.enttitlement_alert_buttonText),
					new ModuleEmbeddedEntitlementConfig.Def(13, R.string.enttitlement_alert_title,	R.string.enttitlement_alert_text_13, R.string.enttitlement_alert_buttonText),
					new ModuleEmbeddedEntitlementConfig.Def(21, R.string.enttitlement_alert_title,	R.string.enttitlement_alert_text_21, R.string.enttitlement_alert_buttonText),
					new ModuleEmbeddedEntitlementConfig.Def(22, R.string.enttitlement_alert_title,	R.string.enttitlement_alert_text_22, R.string.enttitlement_alert_buttonText)
				});
	}

	// credenziali sessione
	public String getEntitlementAuthToken(){
				return this.entitlementAuthToken;
			}
	
	/**
	 * A token set here is seen by the next call to moduleEmbeddedEntitlementConfig, not by configs
	 * already built.
	 */
	public void setEntitlementAuthToken(String token){
				this.entitlementAuthToken=token;
			}
	
	
	// ============  opening other videos ============
	
	private class OpenVideoCommand implements ICommand {
		/**
		 * Given to the video list; true opens the next video as a modal popup, and false replaces
		 * the current video.
		 */
		private boolean popup;
		
		public OpenVideoCommand(boolean popup) {
			this.popup = popup;
		}
		
		@Override
		public boolean canExecute(Object parameter) {
			// Only String parameters are accepted, and execute repeats the same check so a direct
			// call with another type does nothing.
			return parameter instanceof String;
		}

		@Override
		public void execute(Object parameter) {
			// The string is treated as a video data URL and passed on with this command's popup
			// flag.
			if (!(parameter instanceof String)) return;
			startAnotherVideoFromUrl(parameter.toString(), popup);
		}
		
	}
	
	/**
	 * Copying the current intent keeps every other extra, such as smartphoneMode and the settings
	 * URL or id. The new activity therefore loads the same settings.
	 */
	private void startAnotherVideoFromUrl(String videoDataUrl, boolean popup) {
		Intent intent = new Intent(getIntent());
		if (!popup) {
			// setFlags replaces any flags copied from the old intent, and CLEAR_TOP is used only
			// for the non-popup case.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		}
		intent.putExtra(Diva.EXTRA_MODE_MODAL, popup);
		// Clearing videoId makes the new activity's prepareSettings take the URL branch. For
		// example, videoId "" and url U give videoDataSettings.url = U.
		intent.putExtra(Diva.EXTRA_VIDEOID, "");
		intent.putExtra(Diva.EXTRA_VIDEODATA_URL, videoDataUrl);
		startDivaActivityForResult(intent);
	}
	
	/**
	 * This is the mirror of the URL variant: a non-empty videoId is set and the URL is cleared, so
	 * the loaded URL stays as configured and only videoId is overridden.
	 */
	private void startAnotherVideoFromVideoId(String videoId, boolean popup) {
		Intent intent = new Intent(getIntent());
		if (!popup) {
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		}
		intent.putExtra(Diva.EXTRA_MODE_MODAL, popup);
		intent.putExtra(Diva.EXTRA_VIDEOID, videoId);
		intent.putExtra(Diva.EXTRA_VIDEODATA_URL, "");
		startDivaActivityForResult(intent);
	}
	
	
	// ============ begin: settings ============
	
	private int settingsRawId = R.raw.diva_staging;   
	/**
	 * These defaults are replaced in onCreate from the extras. A non-empty settingsUrl selects the
	 * URL loader over the raw resource.
	 */
	private String settingsUrl = "";
	private String videoDataUrl = "";
	private String videoId = "";

	/**
	 * Filled from the loaded settings before any intent override, and read by
	 * moduleTdmfVideoListConfig.
	 */
	private String originalVideoDataSettingsUrl = "";

	/**
	 * Assigned only in prepareSettings. Every pull and push below, and the injector binding, use
	 * this instance.
	 */
	private ISettingsProvider settings;
	private void prepareSettings() {
		// The URL loader is used when settingsUrl is non-empty, otherwise the properties loader
		// with settingsRawId. Any exception from either path is logged and turned into a
		// RuntimeException.
		try {
			if (!this.settingsUrl.equals("")) {
				settings = SettingsProvider.loadFromUrl(this, this.settingsUrl, this.logger);			
			} else {
				settings = SettingsProvider.loadFromProperties(this, this.settingsRawId, this.logger);
			}
		} catch (Exception ex) {
			logger.fail("failed loading settings, exception: " + ex);
			
			throw new RuntimeException("failed loading settings");
		}
		
		// Reached only after a successful load, so settings is non-null from here on.
		settings.dump();
		
		// May be null when the activity was started without extras, and the override block below
		// checks for that.
		Bundle params = getIntent().getExtras();
		
		// These five pulls must succeed before the overrides and the config factories, which
		// dereference the pulled objects directly.
		this.videoDataSettings = settings.pull(VideoDataSettings.class);
		this.divaSettings = settings.pull(DivaCoreSettings.class);
		this.pushEngineSettings = settings.pull(PushEngineSettings.class);
		this.comscoreSettings = settings.pull(ComscoreSettings.class);
		this.customDivaSettings = settings.pull(CustomDivaSettings.class);
		
		// This is captured before the override below. The video list keeps pointing at the
		// configured URL even when this activity plays a URL passed in the intent. The override
		// itself works like this: an empty videoId replaces url with the intent URL when that URL
		// is non-empty; a non-empty videoId leaves url as loaded and sets videoId.
		this.originalVideoDataSettingsUrl = this.videoDataSettings.url;

		// override some keys with run-time values
		if (this.videoId.equals("")) {
			if (!this.videoDataUrl.equals(""))
				this.videoDataSettings.url = this.videoDataUrl;
		} else
			this.videoDataSettings.videoId = this.videoId;

		// override core settings with the intent extras
		if (params != null && params.getBoolean(EXTRA_LOAD_SETTINGS_FROM_PROPERTIES, false)) {
			// Each getBoolean falls back to the loaded value, so a missing extra leaves that
			// setting as loaded.
			this.divaSettings.vodVideoStartsSpoiled = params.getBoolean(EXTRA_START_SPOILED, this.divaSettings.vodVideoStartsSpoiled);
			this.divaSettings.videoSupportsDynamicSpoiler = params.getBoolean(EXTRA_BUTTON_SHOW_EVENTS, this.divaSettings.videoSupportsDynamicSpoiler);
			this.divaSettings.trimmedChapters = params.getBoolean(EXTRA_TRIMMED_CHAPTERS, this.divaSettings.trimmedChapters);
			// This replaces the loaded CSV only when the extra is present, and a non-String value
			// makes the cast throw ClassCastException.
			if (params.containsKey(EXTRA_KIND_WITH_DATA))
				this.divaSettings.videoKindsWithDataCsv = (String)params.get(EXTRA_KIND_WITH_DATA);
			// divaSettings is pushed only when it was changed. videoDataSettings is pushed every
			// time, because the URL or id override may have changed it.
			settings.push(divaSettings);
		}
		
		// Pushed in every case so the URL or id override takes effect in the provider.
		settings.push(videoDataSettings);
		// comscore
		areComscoreSettingsDeclared = comscoreSettings.publisherSecret != null ? true : false;
		// When getPackageInfo throws NameNotFoundException, versionName keeps its pulled value and
		// the settings are still pushed.
		if(areComscoreSettingsDeclared) {
			try{
				comscoreSettings.versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			} catch (NameNotFoundException nnfe) {
			}
			settings.push(comscoreSettings);
		}
	}
	
	/**
	 * Written once in prepareSettings and read in onRegisterComponents to decide whether
	 * ModuleComscore is registered.
	 */
	private boolean areComscoreSettingsDeclared = false;
	
	// core settings
	private DivaCoreSettings divaSettings;
	
	// push engine settings 
	private PushEngineSettings pushEngineSettings;
	
	// videodata
	private VideoDataSettings videoDataSettings;
	
	// comscore
	private ComscoreSettings comscoreSettings;
	
	// custom diva settings
	private CustomDivaSettings customDivaSettings;
	
	// ============ end: settings ============

	
}
