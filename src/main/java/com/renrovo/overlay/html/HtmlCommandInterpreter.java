/*
 * Runs commands written inside overlay HTML. doCommands has the injected parser turn a string into
 * HtmlCommand objects and dispatches each by name: Close and CloseAll go to the navigation
 * manager, Nav and Nav2 build an OverlayHtmlConfig and navigate, and Link starts a view intent. A
 * Nav with neither a sender nor a location first looks up its item on a worker thread.
 * getCommandActions wraps the same dispatch in an ActionItem that begins a navigation session
 * before running and tracks whether that session is still going.
 */
package com.renrovo.overlay.html;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.renrovo.analytics.IAnalyticsEventTracker;
import com.renrovo.analytics.core.AnalyticsCoreEvents;
import com.renrovo.core.ActionItem;
import com.renrovo.core.interfaces.IOverlayDataManager;
import com.renrovo.core.interfaces.IOverlayNavigationManager;
import com.renrovo.diva.common.ILogger;
import com.renrovo.diva.common.IParser;
import com.renrovo.diva.common.NullLogger;
import com.renrovo.diva.interactive.UiThreadScheduler;
import com.renrovo.diva.ioc.IInjector;
import com.renrovo.diva.reactive.ThreadPoolScheduler;
import com.renrovo.overlays.data.HtmlCommand;
import com.renrovo.overlays.data.HtmlItem;
import com.renrovo.settings.ISettingsProvider;
import com.renrovo.settings.OverlaySettings;

import java.util.List;

public class HtmlCommandInterpreter implements IHtmlCommandInterpreter {

	@IInjector.Inject
	private ILogger logger = NullLogger.instance;

	@IInjector.Inject
	private Context context;

	@IInjector.Inject
	private IAnalyticsEventTracker eventTracker;

	@IInjector.Inject
    private IParser<List<HtmlCommand>> commandParser;

	@IInjector.Inject
	private IOverlayNavigationManager navigationManager;

	@IInjector.Inject
	private ModuleHtmlConfig config;

	@IInjector.Inject
	private ISettingsProvider settingsProvider;

	@IInjector.Inject
	private IOverlayDataManager overlayDataManager;

	private String menuItemNameForTracking;

	private OverlaySettings settings;

	@IInjector.InjectCompleted
	public void created() {
		// Runs once injection is done, so settingsProvider is available here; settings stays null
		// until then, and performLink reads it.
		this.settings = this.settingsProvider.pull(OverlaySettings.class);
	}

	private void performClose(String senderOverlayName, HtmlCommand cmd) {
		logger.info("executing command 'Close'");
		navigationManager.close(senderOverlayName);
	}

	private void performCloseAll(String senderOverlayName, HtmlCommand cmd) {
		logger.info("executing command 'CloseAll'");
		navigationManager.end();
	}

	private void performLink(HtmlCommand cmd) {
		// The target is the configured base path with the command's location appended, so base
		// 'pages/' and location 'info' open 'pages/info'.
		Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(settings.basePathLinkCommand.concat(cmd.location)));
		context.startActivity(i);
	}

	private void performNav(String senderOverlayName, final HtmlCommand cmd) {
		logger.info("executing command 'Nav', trackId '" + cmd.trackId + "'");

		if (senderOverlayName.equals("") && cmd.location.equals("")) {
			// no sender and no location: resolve the location from the track id asynchronously
			performNavAsync(senderOverlayName, cmd);
		} else {
			// With a sender or a location present, the command is handled at once, even if its
			// location is empty, and the sender's name goes to navigateReplace.
			OverlayHtmlConfig oc = new OverlayHtmlConfig(cmd.location, cmd.animation, cmd.trackId);
			navigationManager.navigateReplace(cmd.trackId, oc, senderOverlayName);
		}
	}

	private void performNav2(String senderOverlayName, final HtmlCommand cmd) {
		logger.info("executing command 'Nav2', trackId '" + cmd.trackId + "', location '" + cmd.location + "', animation '" + cmd.animation + "'");
		// Unlike Nav, Nav2 never consults the data manager or the sender; it navigates straight
		// from the command's own fields.
		OverlayHtmlConfig oc = new OverlayHtmlConfig(cmd.location, cmd.animation, cmd.trackId);
		navigationManager.navigate(cmd.trackId, oc);
	}

	private void performNavAsync(String senderOverlayName, final HtmlCommand cmd) {
		logger.info("posting async command 'Nav', trackId '" + cmd.trackId + "'");
		// The track-id lookup runs on the thread pool, and the navigate call is then posted to the
		// UI-thread scheduler.
		ThreadPoolScheduler.instance.schedule(new Runnable() {
			@Override
			public void run() {
				logger.info("executing async command 'Nav/Nav2', trackId '" + cmd.trackId + "'");
				final HtmlItem htmlItem = overlayDataManager.immediateHtmlItemForTrackId(cmd.trackId);

				// A non-empty command location wins; htmlItem.location is read only when the
				// command's location is empty.
				final OverlayHtmlConfig oc =
						new OverlayHtmlConfig(cmd.location.equals("") ? htmlItem.location : cmd.location,
								cmd.animation,
								cmd.trackId);
				UiThreadScheduler.instance.schedule(new Runnable() {
					@Override
					public void run() {
						navigationManager.navigate(cmd.trackId, oc);
					}
				});
			}
		});
	}

	@Override
	public void doCommands(String senderOverlayName, String code) {
		logger.info("receiving commands '" + code + "' from '" + senderOverlayName + "'");
		List<HtmlCommand> cmds = commandParser.parse(code);
		// Commands run in parsed order. An unknown name is logged and skipped without stopping
		// later ones, and each recognised navigation command is tracked after it is performed.
		for (HtmlCommand cmd : cmds) {
			if (cmd.name.equals("Close")) {
				performClose(senderOverlayName, cmd);
				eventTracker.trackEvent(new AnalyticsCoreEvents.AnalyticsDataOverlayInternalNavigation(cmd.trackId, cmd.name));
			} else if (cmd.name.equals("CloseAll")) {
				performCloseAll(senderOverlayName, cmd);
				eventTracker.trackEvent(new AnalyticsCoreEvents.AnalyticsDataOverlayInternalNavigation(cmd.trackId, cmd.name));
			} else if (cmd.name.equals("Nav")) {
				performNav(senderOverlayName, cmd);
				eventTracker.trackEvent(new AnalyticsCoreEvents.AnalyticsDataOverlayInternalNavigation(cmd.trackId, cmd.name));
			} else if (cmd.name.equals("Nav2")) {
				performNav2(senderOverlayName, cmd);
				eventTracker.trackEvent(new AnalyticsCoreEvents.AnalyticsDataOverlayInternalNavigation(cmd.trackId, cmd.name));
			} else if (cmd.name.equals("Link")) {
				// Link is the only recognised command not reported to the event tracker.
				performLink(cmd);
			} else {
				logger.error("cannot execute unknown command '" + cmd.name + "'");
			}
		}
	}

	@Override
	public ActionItem getCommandActions(final String senderOverlayName, final String code) {
		// Same as the three-argument form with forceClose false, so no session is ended before
		// begin.
		return getCommandActions(senderOverlayName, code, false);
	}

	@Override
	public ActionItem getCommandActions(final String senderOverlayName, final String code, final boolean forceClose) {
		logger.info("creating action items for commands '" + code + "' from '" + senderOverlayName + "' forceClose '" + forceClose + "'");
		return new ActionItem() {
			// Clears the running flag when the navigation manager reports that the session has
			// ended; single overlays opening or closing are ignored.
			private IOverlayNavigationManager.IOverlayNavigationListener listener = new IOverlayNavigationManager.IOverlayNavigationListener() {
				@Override
				public void onEnd() {
					setRunning(false);
				}

				@Override
				public void onOverlayClosed(String name) {
				}
				@Override
				public void onOverlayOpened(String name) {
				}
			};

			@Override
			public void cancel() {
				// An idle item returns at once instead of calling end.
				if (!isRunning()) return;
				navigationManager.end();
				setRunning(false);
			}

			@Override
			public void run() {
				// The flag is set first. With forceClose, end runs before begin registers this
				// item's listener, and then the commands run inside the new session.
				this.setRunning(true);
				if (forceClose) { navigationManager.end(); }
				navigationManager.begin(listener);
				doCommands(senderOverlayName, code);
			}
		};
	}
}
