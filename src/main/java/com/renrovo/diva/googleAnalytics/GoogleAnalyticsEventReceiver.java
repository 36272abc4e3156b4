/*
 * Sends the app's analytics events to a Google Analytics tracker, using a mapping that is read
 * from a raw resource and parsed into a translator. The constructor creates the tracker only for a
 * non-empty tracking id, then reads the mapping. startSession, stopSession and trackEvent all
 * return at once when there is no tracker. The session methods set the session-control field and
 * send an app view, and stopSession also closes the tracker. trackEvent translates each event,
 * sets its custom dimensions and metrics on the tracker, and then sends an event hit built from
 * the mapped category, action, label and value.
 */
package com.renrovo.diva.googleAnalytics;

import android.content.Context;

import com.renrovo.analytics.AnalyticsEvent;
import com.renrovo.analytics.IAnalyticsEventReceiver;
import com.renrovo.analytics.generic.ITranslator;
import com.renrovo.analytics.generic.MappedEvent;
import com.renrovo.analytics.generic.Translator;
import com.renrovo.analytics.generic.TranslatorParser;
import com.renrovo.diva.common.ILogger;
import com.renrovo.diva.common.Streams;
import com.google.analytics.tracking.android.Fields;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;

import java.io.IOException;
import java.io.InputStream;

public class GoogleAnalyticsEventReceiver implements IAnalyticsEventReceiver {

	private int fileId;
	private Context context;
	private ITranslator translator;
	private ILogger logger;
	private String trackingId = "";
	private String homeScreenName = "";
	private Tracker tracker;
	private static final String defaultNameFile = "gaconfig";

	public GoogleAnalyticsEventReceiver(Context context, String homeScreenName, String trackingId, int fileId, ILogger logger) {
		this.fileId = fileId;
		this.context = context;
		this.trackingId = trackingId;
		this.homeScreenName = homeScreenName;
		// The receiver keeps a logger derived from the injected one, so the passed logger must not
		// be null.
		this.logger = logger.getLogger(this);
		// A null trackingId throws here; an empty one leaves tracker null, which turns every later
		// tracking call into a no-op.
		if(!trackingId.equals(""))
		{
			GoogleAnalytics analytics = GoogleAnalytics.getInstance(context);
			tracker = analytics.getTracker(trackingId);
		}
		readFile();
	}

	/**
	 * Turns the mapped "value" entry into the long that an event hit needs; returns 0 when the
	 * entry is null, empty or not a number, and logs only the last case.
	 */
	private long convertToLongFromString(String value)
	{
		if(value != null && !value.equals(""))
		{
			try
			{
				// Long.decode also accepts hex and octal forms, so "0x10" gives 16 and "010" gives
				// 8, not 10.
				return Long.decode(value);
			}
			catch(NumberFormatException ex)
			{
				this.logger.error("failed to convert from String to Long");
			}
		}
		return 0;
	}
	
	private void initializePageView(String screenName)
	{
		if (tracker == null) return;
		// Values set on the tracker persist, so this screen name also travels with later hits, not
		// just with the app view sent next.
		tracker.set("&cd", screenName);
		tracker.send(MapBuilder.createAppView().build());
	}

	/**
	 * Loads the mapping from the raw resource fileId and parses it; it runs from the constructor,
	 * so trackEvent always has a translator.
	 */
	private void readFile()
	{
		translator = new Translator();
		InputStream file = null;
		String fileContent = "";
		try {
			file = this.context.getResources().openRawResource(this.fileId);
			fileContent = Streams.readAllText(file);
		} catch (IOException e) {
			this.logger.error("failed to read stream of file");
		}
		finally
		{
			if(file != null)
			{
				try {
					file.close();
				} catch (IOException e) {}					
			}
		}

		// Parsing happens even after a read failure, in which case it receives whatever text was
		// gathered before the error.
		translator = new TranslatorParser(this.logger).parse(fileContent);
	}

	@Override
	public void startSession() {
		if (tracker == null) return;
		// The "start" session flag rides on the home-screen app view sent by initializePageView.
		tracker.set("&sc", "start");
		initializePageView(homeScreenName);
	}

	@Override
	public void stopSession() {
		if (tracker == null) return;
		tracker.set("&sc", "end");
		tracker.send(MapBuilder.createAppView().build());
		GoogleAnalytics analytics = GoogleAnalytics.getInstance(context);
		analytics.closeTracker(trackingId);
	}

	@Override
	public void trackEvent(AnalyticsEvent event) {
		if (tracker == null) return;
		MappedEvent mappedEvent = translator.translateEvent(event);
		// Dimensions and metrics are set on the tracker before the send, so the event hit below
		// carries them, and they stay set for later hits.
		for(Integer k : mappedEvent.customDimension.keySet())
		{
			tracker.set(Fields.customDimension(k), mappedEvent.customDimension.get(k));
		}
		for(Integer k : mappedEvent.customMetric.keySet())
		{
			tracker.set(Fields.customMetric(k), mappedEvent.customMetric.get(k));
		}
		tracker.send(MapBuilder
				.createEvent(mappedEvent.event.get("category"), mappedEvent.event.get("action"), mappedEvent.event.get("label"), convertToLongFromString(mappedEvent.event.get("value")))
				.build());
	}
}
