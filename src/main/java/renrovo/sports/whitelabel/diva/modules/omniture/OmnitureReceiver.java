/*
 * Turns analytics events into tracking messages for the statistics logging handler held by the
 * settings manager. trackEvent looks up the event's type string in the events table and ignores
 * unknown types. For video start, video time and video end it builds a TrackingExtension with
 * fillInOmniture3VideoEventParameters, sets its action and event33 value, wraps it with
 * makeMessage and sends it. Every public callback first checks that the tracking service is
 * enabled in the logging settings. startSession and video start also queue a logging-start
 * message.
 */
package renrovo.sports.whitelabel.diva.modules.omniture;

import android.os.Message;
import android.text.format.DateFormat;
import android.util.Log;

import com.renrovo.analytics.AnalyticsEvent;
import com.renrovo.analytics.IAnalyticsEventReceiver;
import com.renrovo.tdmf.TrackingExtension;

import renrovo.sports.settings.SettingsManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.joda.time.DateTime;
import renrovo.sports.data.HandlerMessages;

public class OmnitureReceiver implements IAnalyticsEventReceiver  {
	
	private SettingsManager mSettingsManager;

	/**
	 * Long.decode accepts a sign and 0x, # or leading-0 prefixes, so "0x10" gives 16 and "010"
	 * gives 8; null, empty or unparsable text yields 0.
	 */
	private long convertToLongFromString(String strValue) {
		long value = 0;

		if (strValue != null && !strValue.equals("")) {
			try {
				value = Long.decode(strValue);

			} catch (NumberFormatException e) {
				Log.e("OmnitureReceiver", "failed to parse in Long");
			}
		}
		return value;
	}

	/**
	 * Builds the parameter set shared by the three tracked video events from the event's
	 * videoTitle, videoId, type and duration values and from the device form factor. A null type
	 * makes the equalsIgnoreCase call throw; every caller catches that, logs it and drops the
	 * event.
	 */
	private TrackingExtension fillInOmniture3VideoEventParameters(AnalyticsEvent e) {

		TrackingExtension params = new TrackingExtension();

		String platform = "smartphone";
		String trackingType = "Omniture";

		params.Type = trackingType;

		if (mSettingsManager.getSettings().isTablet())
			platform = "tablet";

		params.Platform = platform;
		
		//current time
		DateTime dt = new DateTime();
		// Gives hours and minutes in 24-hour form with no separator, so 14:05 becomes "1405"; the
		// same value fills prop46, eVar8 and eVar46.
		String currentTime = (String) DateFormat.format("HHmm", dt.getMillis());
		String plainEventType;
		// Only the type text "on demand", in any letter case, becomes "On-Demand"; other types
		// pass through unchanged into prop48, prop49, eVar40, eVar48 and eVar56.
		if(e.getAsString("type").equalsIgnoreCase("on demand"))
			plainEventType = "On-Demand";
		else
			plainEventType = e.getAsString("type");

		params.Parameters.put("prop44","Olympics" + "|" + e.getAsString("videoTitle"));
		params.Parameters.put("prop46", currentTime);
		params.Parameters.put("prop48", plainEventType);
		params.Parameters.put("prop49", "Sports|Olympics|" + e.getAsString("videoTitle") + "|" + e.getAsString("videoId") + "|Video|Video|" + plainEventType);
		params.Parameters.put("eVar8", currentTime);
		params.Parameters.put("eVar23", e.getAsString("videoTitle"));
		params.Parameters.put("eVar40", "Sports|Olympics|" + e.getAsString("videoTitle") + "|" + e.getAsString("videoId") + "|Video|Video|" + plainEventType);
		params.Parameters.put("eVar44","Olympics" + "|" + e.getAsString("videoTitle"));
		params.Parameters.put("eVar46", currentTime);
		params.Parameters.put("eVar48", plainEventType);
		params.Parameters.put("eVar50", e.getAsString("duration"));
		params.Parameters.put("eVar56", "Video|" + plainEventType);
	
		
		Log.d("OmnitureReceiver", "fillInOmniture3VideoEventParameters params = " + params.toString());

		return params;
	}
	
	
	/**
	 * Message.obtain takes a message from the platform pool; the single extension goes into obj as
	 * a one-element list.
	 */
	private Message makeMessage(int what, TrackingExtension params ) {

		Message msg = Message.obtain();
		msg.what = what;
		List<TrackingExtension> list = new ArrayList<TrackingExtension>();
		list.add(params);
		msg.obj = list;

		return msg;
	}
	
	public enum EventType {
		windowOpen, adStart, adClick, adStop, videoStart, videoPlay, videoTime, videoPause, videoMilestone, videoSeek, videoEnd, windowClose;
	}

	
	public OmnitureReceiver(SettingsManager sm)
	{
		Log.d("OmnitureReceiver", "constructor");
		// Builds the lookup table before storing the settings manager; neither step reads the
		// other, so their order does not matter.
		initEventsDictionary();mSettingsManager=sm;
	}

	
	
	/**
	 * Maps the dotted type strings carried in AnalyticsEvent.type to EventType; it is filled once
	 * in the constructor and only read after that.
	 */
	private HashMap<String, EventType> events;
	
	private void initEventsDictionary()
	{
		events = new HashMap<String, EventType>();
		events.put("window.open", EventType.windowOpen);
		events.put("ad.start", EventType.adStart);
		events.put("ad.click", EventType.adClick);
		events.put("ad.stop", EventType.adStop);
		events.put("video.start", EventType.videoStart);
		events.put("video.play", EventType.videoPlay);
		events.put("video.time", EventType.videoTime);
		events.put("video.pause", EventType.videoPause);
		events.put("video.milestone", EventType.videoMilestone);
		events.put("video.seek", EventType.videoSeek);
		events.put("video.end", EventType.videoEnd);
		events.put("window.close", EventType.windowClose);
	}

	@Override
	public void startSession() {
		if (mSettingsManager.getSettings().getLoggingSettings().isTrackingServiceEnabled()) {
			Log.d("OmnitureReceiver", "startSession");
			mSettingsManager.getStatLoggingHandler().sendEmptyMessage(HandlerMessages.STATISTICS_LOGGING_START);
		}
	}

	@Override
	public void stopSession() {
		// Only logs; unlike startSession it sends nothing to the handler.
		if (mSettingsManager.getSettings().getLoggingSettings().isTrackingServiceEnabled()) {		
			Log.d("OmnitureReceiver", "stopSession");
		}
		
	}

	@Override
	public void trackEvent(AnalyticsEvent e) {
		if (mSettingsManager.getSettings().getLoggingSettings().isTrackingServiceEnabled()) {
			Log.d("OmnitureReceiver", "trackEvent = " + e.toString());

			// Types missing from the table are dropped here, because a switch on the null that get
			// would return throws.
			if (!events.containsKey(e.type))
				return;

			EventType enumType = events.get(e.type);
			int msgType = HandlerMessages.STATISTICS_LOGGING_TRACKEVENT;
			
			// Only videoStart, videoTime and videoEnd produce a message; every other case returns
			// without sending. Each sending case catches any exception, logs a warning and
			// returns, so one bad event does not stop later ones.
			switch (enumType) {
			case windowOpen:
				return;
				
			case adStart:
				return;
				
			case adClick:
				return;
				
			case adStop:
				return;
				
			case videoStart:
				try {
					// Queued with no delay on the same handler before the track message, so the
					// handler receives the logging start first.
					mSettingsManager.getStatLoggingHandler().sendEmptyMessage(HandlerMessages.STATISTICS_LOGGING_START);

					TrackingExtension paramsVideoStart = fillInOmniture3VideoEventParameters(e);
					paramsVideoStart.Action = "video.start";
					paramsVideoStart.Parameters.put("event33", "0");
					// Replaces the duration that fillInOmniture3VideoEventParameters put into
					// eVar50.
					paramsVideoStart.Parameters.put("eVar50", "0");
					msgType = HandlerMessages.STATISTICS_LOGGING_TRACKEVENT;
					Message msg = makeMessage(msgType, paramsVideoStart);

					Log.i("OmnitureReceiver", "trackEvent track_video_start.ActionName = " + paramsVideoStart.Action + ", msg = " + paramsVideoStart.toString());
					mSettingsManager.getStatLoggingHandler().sendMessage(msg);
					
				} catch (Exception exc) {
					Log.w("OmnitureReceiver", "trackEvent video.start exception = " + exc.toString());
				}
				
				return;
				
			case videoPlay:
				return;
				
			case videoTime:
				try {
					TrackingExtension paramsVideoTime = fillInOmniture3VideoEventParameters(e);
					paramsVideoTime.Action = "video.time";
					// Each time event reports a fixed 120 in event33, whatever the event itself
					// carries.
					int videoTimeToSendToService = 120;
					paramsVideoTime.Parameters.put("event33", videoTimeToSendToService);
					msgType = HandlerMessages.STATISTICS_LOGGING_TRACKEVENT;
					Message msg = makeMessage(msgType, paramsVideoTime);

					Log.i("OmnitureReceiver", "trackEvent track_video_time.ActionName = " + paramsVideoTime.Action + ", msg = " + paramsVideoTime.toString());
					mSettingsManager.getStatLoggingHandler().sendMessage(msg);					
				} catch (Exception exc) {
					Log.w("OmnitureReceiver", "trackEvent video.time exception = " + exc.toString());
				}
				return;
				
			case videoMilestone:
				return;
				
			case videoPause:
				return;
				
			case videoSeek:
				return;
				
			case videoEnd:
				try {
					TrackingExtension paramsVideoFinish = fillInOmniture3VideoEventParameters(e);
					paramsVideoFinish.Action = "video.end";
					// Reports only the remainder past the last full block of 120, so a time of 250
					// gives 250 % 120 = 10 and 240 gives 0. A time value that is not an Integer
					// makes the cast throw, and the catch below logs it.
					int videoTimeToSendToService = ((int)e.get("time")) % 120;
					paramsVideoFinish.Parameters.put("event33", videoTimeToSendToService);
					msgType = HandlerMessages.STATISTICS_LOGGING_TRACKEVENT;
					Message msg = makeMessage(msgType, paramsVideoFinish);

					Log.i("OmnitureReceiver", "trackEvent track_video_end.ActionName = " + paramsVideoFinish.Action + ", msg = " + paramsVideoFinish.toString());
					mSettingsManager.getStatLoggingHandler().sendMessage(msg);
					
				} catch (Exception exc) {
					Log.w("OmnitureReceiver", "trackEvent video.end exception = " + exc.toString());
				}
				return;
				
			case windowClose:
				return;
				
			}
			
		} else{
			Log.i("OmnitureReceiver", "trackEvent received but tracking disabled!");
		}
	}
}
