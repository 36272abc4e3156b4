/*
 * Forwards analytics events to the comScore SDK and its StreamSense streaming tracker. The
 * constructor can configure the process-wide comScore SDK, creates one StreamSense instance and
 * builds the lookup from event type strings to EventType. startSession then starts comScore and
 * sets page-level labels. Each trackEvent call maps the incoming event's type string to an
 * EventType and turns it into StreamSense playlist, clip or notify calls, with one clip counter
 * shared by ad and video clips. Window open and close bracket a playlist, ad and video start
 * define clips, and the other events report positions within the current clip.
 */
package com.renrovo.diva.comscore;

import android.content.Context;
import android.util.Log;

import com.comscore.analytics.comScore;
import com.comscore.streaming.StreamSense;
import com.comscore.streaming.StreamSenseEventType;
import com.comscore.utils.TransmissionMode;
import com.renrovo.analytics.AnalyticsEvent;
import com.renrovo.analytics.IAnalyticsEventReceiver;

import java.util.HashMap;

public class ComscoreReceiver implements IAnalyticsEventReceiver {

    /**
     * Targets of the string-to-type lookup; createEventsDictionary gives each constant exactly one
     * string key.
     */
    public enum EventType {
        windowOpen, adStart, adClick, adStop, videoStart, videoPlay, videoPause,
        videoSeek, videoEnd, windowClose
    }

	private Context context;

	private StreamSense streamSense;

	private HashMap<String,EventType> events;
	
	/**
	 * Clip sequence number shared by adStart and videoStart and never reset, so an ad followed by
	 * a video is reported as clip 1 then clip 2, and a later window keeps counting from there.
	 */
	private int clipNumber;
	
	private String playlistName = "";
	
	private String appName;
	
	private String versionName = "";
	
	private boolean comscoreInitialized = false;
	
	public ComscoreReceiver(Context context, boolean shouldInitializeSDK, String customerC2, String appName, String publisherSecret, String liveTransmissionMode, String offlineTransmissionMode, boolean keepAliveEnabled, String pixelURL,  String playlistName, String versionName) {
		this.context = context;
		this.appName = appName;
		this.events = new HashMap<String,EventType>();
		this.clipNumber = 0;
		this.playlistName = playlistName;
		this.versionName = versionName;
		
		// Configures the global comScore SDK only when asked to. TransmissionMode.valueOf throws
		// if either mode string is null or doesn't match a constant name, which aborts
		// construction.
		if (!comscoreInitialized && shouldInitializeSDK) {
			comScore.setAppContext(this.context.getApplicationContext());
			comScore.setCustomerC2(customerC2);
            comScore.setPublisherSecret(publisherSecret);
            comScore.setAppName(appName);
            comScore.allowLiveTransmission(TransmissionMode.valueOf(liveTransmissionMode));
            comScore.allowOfflineTransmission(TransmissionMode.valueOf(offlineTransmissionMode));
            comScore.setKeepAliveEnabled(keepAliveEnabled);
            comScore.setPixelURL(pixelURL);
            this.comscoreInitialized = true;
		}
		
		// Starts with no playlist; windowOpen sets one and windowClose clears it again.
		this.streamSense = new StreamSense();
		this.streamSense.setPlaylist(null);
		// The map created above must already exist, since createEventsDictionary fills and returns
		// that same instance.
		this.events = createEventsDictionary();

    }

	/**
	 * Parses with Long.decode, so "0x1F" and "#1F" are read as hex and a leading zero means octal
	 * ("010" gives 8). Null, empty or unparsable input yields 0 instead of an exception.
	 */
	private long convertToLongFromString(String s) {
		long value = 0;
		if(s != null && !s.equals("")) {
			try {
				value = Long.decode(s);
			} catch (NumberFormatException nfe) {
				Log.e("COMSCORE", "failed to parse in Long");
			}
		}
		return value;
	}
	
	private HashMap<String,EventType> createEventsDictionary() {
		events.put("window.open", EventType.windowOpen);
		events.put("ad.start", EventType.adStart);
		events.put("ad.click", EventType.adClick);
		events.put("ad.stop", EventType.adStop);
		events.put("video.start", EventType.videoStart);
		events.put("video.play", EventType.videoPlay);
		events.put("video.pause", EventType.videoPause);
		events.put("video.seek", EventType.videoSeek);
		events.put("video.end", EventType.videoEnd);
		events.put("window.close", EventType.windowClose);
		return events;
	}

	/**
	 * Called from startSession with the configured app name; the version label uses versionName as
	 * passed to the constructor.
	 */
	private void initializePageView(String name) {
        this.streamSense.setLabel("ns_st_mp", name);
        this.streamSense.setLabel("ns_st_mv", this.versionName);
    }

	@Override
	public void startSession() {
		Log.e("COMSCORE", "START");
		comScore.start();
		this.initializePageView(this.appName);
	}

	@Override
	public void stopSession() {
		
	}

	@Override
	public void trackEvent(AnalyticsEvent value) {
		
		// Event types missing from the lookup are dropped without logging.
		if (!this.events.containsKey(value.type)) return;
		EventType srcEventType = this.events.get(value.type); 
		
		switch (srcEventType) {
			case windowOpen:
				HashMap<String,String> labels = new HashMap<String,String>();
				// Example: playlistName "Diva Playlist" and videoId "42" give "Diva Playlist: 42".
				labels.put("ns_st_pl", this.playlistName + ": " + value.getAsString("videoId"));			
				this.streamSense.setPlaylist(labels);
				break;
				
			case adStart:
				this.clipNumber++;
				HashMap<String,String> clipLabels = new HashMap<String,String>();
				clipLabels.put("ns_st_cn", Integer.toString(this.clipNumber));
				clipLabels.put("ns_st_ci", value.getAsString("adID"));
				// Duration and time strings are parsed and scaled by 1000, so "30" becomes
				// "30000"; a missing value becomes 0.
				clipLabels.put("ns_st_cl", Long.toString(this.convertToLongFromString(value.getAsString("duration"))*1000));
				clipLabels.put("ns_st_ep", value.getAsString("videoTitle"));
				clipLabels.put("ns_st_pn", "1");
				clipLabels.put("ns_st_tp", "1");
				clipLabels.put("ns_st_ty", value.getAsString("adType"));
				clipLabels.put("ns_st_ad", "1");
				this.streamSense.setClip(clipLabels);
				
				HashMap<String,String> adPlayLabels = new HashMap<String,String>();
				adPlayLabels.put("ns_st_ev", "start ad");
				// The event's time is reported as the position, scaled the same way as the
				// duration.
				streamSense.notify(StreamSenseEventType.AD_PLAY, adPlayLabels, this.convertToLongFromString(value.getAsString("time"))*1000);				
				break;
				
			case adClick:
				HashMap<String,String> adClickLabels = new HashMap<String,String>();
				adClickLabels.put("ns_st_ui", "clicking ad");
				streamSense.notify(StreamSenseEventType.AD_CLICK, adClickLabels, this.convertToLongFromString(value.getAsString("time"))*1000);
				break;
			
			case adStop:
				HashMap<String,String> stopAdLabels = new HashMap<String,String>();
				stopAdLabels.put("ns_st_ev", "stop ad");
				streamSense.notify(StreamSenseEventType.AD_END, stopAdLabels, this.convertToLongFromString(value.getAsString("time"))*1000);
				Log.e("COMSCORE", "parse in Long" + this.convertToLongFromString(value.getAsString("time"))*1000);				
				break;
			
			case videoStart:
				// Shares the counter with adStart, so numbering continues across ads and videos.
				this.clipNumber++;
				HashMap<String,String> videoLabels = new HashMap<String,String>();
				videoLabels.put("ns_st_cn", Integer.toString(this.clipNumber));
				videoLabels.put("ns_st_ci", value.getAsString("videoId"));
				videoLabels.put("ns_st_cl", Long.toString(this.convertToLongFromString(value.getAsString("duration"))*1000));
				Log.e("COMSCORE", "duration : " + Long.toString(this.convertToLongFromString(value.getAsString("duration"))*1000));
				videoLabels.put("ns_st_ep", value.getAsString("videoTitle"));
				videoLabels.put("ns_st_pn", "1");
				videoLabels.put("ns_st_tp", "1");
				// Unlike the ad branch, the clip type comes from the "type" attribute, and no
				// ns_st_ad label is set.
				videoLabels.put("ns_st_ty", value.getAsString("type"));
				streamSense.setClip(videoLabels);
				break;
				
			case videoPlay:
				streamSense.notify(StreamSenseEventType.PLAY, this.convertToLongFromString(value.getAsString("time"))*1000);
				break;
				
			case videoPause:
				streamSense.notify(StreamSenseEventType.PAUSE, this.convertToLongFromString(value.getAsString("time"))*1000);				
				break;
				
			// A seek is reported as a PLAY notification carrying a "seeking" label, not as a
			// separate event type.
			case videoSeek:
				HashMap<String,String> videoSeekLabels = new HashMap<String,String>();
				videoSeekLabels.put("ns_st_ui", "seeking");
				streamSense.notify(StreamSenseEventType.PLAY, videoSeekLabels, this.convertToLongFromString(value.getAsString("time"))*1000);				
				break;
				
			case videoEnd:
				HashMap<String,String> videoEndLabels = new HashMap<String,String>();
				videoEndLabels.put("ns_st_pe", "1");
				streamSense.notify(StreamSenseEventType.END, videoEndLabels,this.convertToLongFromString(value.getAsString("time"))*1000);											
				break;
				
			// Only clears the playlist; the clip counter and page labels stay as they are.
			case windowClose:
				streamSense.setPlaylist(null);					
				break;
				
			default:
				break;
		}
	}
}
