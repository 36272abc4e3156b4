/*
 * Routes taps and long presses on content items to the action each item's behaviors and states
 * call for: opening an external link, a photo gallery, a video player, a calendar reminder, a
 * share chooser or a content fragment. Public executeClick overloads pick one of two internal
 * dispatchers, and the schedule behavior string of the list the item came from decides which one.
 * All UI work goes through the shared SettingsManager, which supplies the logger, fragment manager
 * and parent activity. Both dispatchers catch and log any exception, so a failed action is logged
 * and the tap does nothing further.
 */
package renrovo.sports.whitelabel;

import android.content.Intent;
import android.net.Uri;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Events;

import com.renrovo.tdmf.Item;

import renrovo.sports.data.ExtendedItem;
import renrovo.sports.data.Video;
import renrovo.sports.services.IItemExecutor;
import renrovo.sports.settings.SettingsManager;
import renrovo.sports.utils.PrettyDate;

import java.util.Calendar;

public class OlympicsItemExecutor implements IItemExecutor {
	
	/**
	 * Set once in the constructor; every method dereferences it, so a null manager fails at the
	 * constructor's first log call.
	 */
	protected SettingsManager mSettingsManager = null;
	
	public OlympicsItemExecutor(SettingsManager settingsManager){
		mSettingsManager = settingsManager;
		mSettingsManager.getLogger().debug("OlympicsItemExecutor instance = "+this.toString());
	}
	
	/**
	 * True only for the six result and schedule list names, compared case-insensitively; null
	 * gives false.
	 */
	private boolean isResultAndScheduleBehavior(String scheduleBehavior) {
		if(scheduleBehavior != null && (scheduleBehavior.equalsIgnoreCase("isScheduleByChannel")
		 || scheduleBehavior.equalsIgnoreCase("isScheduleByCountry")
		 || scheduleBehavior.equalsIgnoreCase("isScheduleByDay")
		 || scheduleBehavior.equalsIgnoreCase("isScheduleByEvent")
		 || scheduleBehavior.equalsIgnoreCase("isScheduleBySport")
		 || scheduleBehavior.equalsIgnoreCase("isScheduleByTournament")))
			return true;
		
		return false;
	}
	
	/**
	 * Hands the item's Url to whatever activity handles ACTION_VIEW; a bad or unhandled URL is
	 * logged, not thrown.
	 */
	protected void doOpenExternal(Item item){
		mSettingsManager.getLogger().debug("OlympicsItemExecutor openIsExternal item = "+item.toString());
        try {
		    Intent myIntent = new Intent(Intent.ACTION_VIEW,Uri.parse(item.Url));
            mSettingsManager.getParentActivity().startActivity(myIntent);
        }
        catch(Exception ex) {
        	mSettingsManager.getLogger().error("OlympicsItemExecutor openIsExternal exception = "+ex.toString());
        }
	}
	
	protected void doOpenVideoPlayer(ExtendedItem item) {
		mSettingsManager.getLogger().debug("OlympicsItemExecutor doOpenVideoPlayer");
		
		String url;
		// Items flagged hasVideo carry their stream in the Video extension; other items use their
		// own Url as the stream.
		if (item.hasBehavior("hasVideo")) {
			Video video = (Video) item.getExtension("Video");
			url=video.Url;
		}
		else {
			url=item.Url;
		}
		mSettingsManager.getLogger().debug("OlympicsItemExecutor doOpenVideoPlayer for item = "+item.Title+", url = "+url);
		mSettingsManager.getFragmentManager().openVideoPlayer(url);
	}
		
	@Override
	public void executeClick(Item item) {		
		mSettingsManager.getLogger().debug("OlympicsItemExecutor executeClick 1 arg");
		// Goes through the three-argument path, which allows video and passes a null schedule
		// behavior, so external links are opened.
		executeClick(item, false, true);
	}
	
	@Override
	public void executeClick(Item item, String scheduleBehavior) {		
		mSettingsManager.getLogger().debug("OlympicsItemExecutor executeClick 2 args");
		// Video schedule lists use the narrower video dispatcher. Every other list uses the
		// general one with video disabled, so there an isVideo item falls through to share or
		// fragment opening.
		if (!item.hasBehavior("isNotClickable")) {
			if (!isVideoScheduleBehaviour(scheduleBehavior)) {
				executeClickInternal(item, false, true, false, scheduleBehavior);
			} else {
				executeClickForVideoBehaviors(item, false, true, false);
			}
		}
	}
	
	@Override
	public void executeClick(Item item, boolean addToBackStack, boolean animate) {		
		mSettingsManager.getLogger().debug("OlympicsItemExecutor executeClick 3 args");
		executeClickInternal(item, addToBackStack, animate, true, null);
	}
	
	@Override
	public void executeClick(String url) {		
		mSettingsManager.getLogger().debug("OlympicsItemExecutor executeClick url 1 arg");
		executeClick(url, false, true);
	}
	
	@Override
	public void executeClick(String url, boolean addToBackStack, boolean animate) {		
		mSettingsManager.getLogger().debug("OlympicsItemExecutor executeClick url 3 args");
		// Tablets show the page as a popup and phones full screen; the caller's back-stack and
		// animation flags are not forwarded.
		if (mSettingsManager.getSettings().isTablet())
			mSettingsManager.getFragmentManager().openFragmentWebView(url, false, true, "popup");
		else
			mSettingsManager.getFragmentManager().openFragmentWebView(url, false, true, "full");
	}

	/**
	 * First match wins, in the order external, hasVideo, isVideo, scheduled tag. A hasVideo item
	 * whose video is scheduled but lacks addToCalendar does nothing.
	 */
	protected void executeClickForVideoBehaviors(Item item, boolean addToBackStack, boolean animate, boolean allowVideo) {
		try {
			if (item.hasBehavior("isExternal")) {
				doOpenExternal(item);
			} else if (item.hasBehavior("hasVideo")) {
				Video v = (Video) item.getExtension("Video");
				// Unscheduled video plays now; a scheduled one can only be put in the calendar.
				if (!v.hasState("isScheduled")) {
					doOpenVideoPlayer(new ExtendedItem(false, item));
				} else if (item.hasBehavior("addToCalendar")) {
					setReminder(item);
				}
			} else if (item.hasBehavior("isVideo")) {
				doOpenVideoPlayer(new ExtendedItem(false, item));
			} else if (item.hasTag("isScheduled")) {
				setReminder(item);
			} 
		} catch (Exception ex) {
			mSettingsManager.getLogger().error("OlympicsItemExecutor executeClickForVideoBehaviors exception = "+ ex.getMessage()+" for item = "+item.Title);
		}
	}

	/**
	 * Checks run in a fixed order and the first match wins, so an external item that is also a
	 * gallery opens externally. For example, with scheduleBehavior "isScheduleByDay" an external
	 * item skips the link and is tested as gallery, reminder, video and then share or fragment.
	 */
	protected void executeClickInternal(Item item, boolean addToBackStack, boolean animate, boolean allowVideo, String scheduleBehavior) {		
		mSettingsManager.getLogger().debug("OlympicsItemExecutor executeClick 5 args");
		try {
			if (item.hasBehavior("isNotClickable")) {
				return;
			} else {
				
				// external links are not opened from result and schedule lists
				if (item.hasBehavior("isExternal") && (!isResultAndScheduleBehavior(scheduleBehavior))) {
					doOpenExternal(item);
	            } else if (item.hasBehavior("isPhotoGallery")) {
	            	mSettingsManager.getFragmentManager().openFragmentPhotoGallery(new ExtendedItem(false, item), false, true ,"full"); 
				} else if (item.hasState("isScheduled") && item.hasBehavior("addToCalendar")) {
					setReminder(item);
				} else if (allowVideo && item.hasBehavior("isVideo")) {
					doOpenVideoPlayer(new ExtendedItem(false, item));
				} else {
	                // Sharable items open the share chooser instead of a detail fragment.
	                if (item.hasBehavior("isSharable")) {
						shareItem(item);
					} else {
						mSettingsManager.getLogger().debug("OlympicsItemExecutor executeClick openFragmentForItem = "+item.Title+", behaviors = "+item.Behaviors.toString());
						mSettingsManager.getFragmentManager().openFragmentForItem(item, addToBackStack, animate);
					}
				}
			}
		} catch (Exception ex) {
			mSettingsManager.getLogger().error("OlympicsItemExecutor executeClick 5 args exception = "+ ex.getMessage()+" for item = "+item.Title);
		}
	}
	
	@Override
	public void executeForBehavior(Item item, String behavior) {
		executeForBehavior(item, behavior, false, true);
	}
	
	/**
	 * Opens the fragment registered for the behavior name, handing it the item's Url.
	 */
	@Override
	public void executeForBehavior(Item item, String behavior, boolean addToBackStack, boolean animate) {
		mSettingsManager.getFragmentManager().openFragmentForBehavior(behavior, item.Url, addToBackStack, animate);
	}
	
	@Override
	public void executeLongClick(Item item) {		
		executeLongClick(item, false, true);
	}
	
	@Override
	public void executeLongClick(Item item, boolean addToBackStack, boolean animate) {
		// A long press only creates a calendar reminder; items without addToCalendar ignore it.
		if (!item.hasBehavior("isNotClickable")) {
			if( item.hasBehavior("addToCalendar")) {
				setReminder(item);
			}
		}
	}
	
	/**
	 * Case-insensitive match against the four video list names; null gives false.
	 */
	protected boolean isVideoScheduleBehaviour(String scheduleBehavior) {
		if (scheduleBehavior != null && (
		    scheduleBehavior.equalsIgnoreCase("isVideoByDay") ||
		    scheduleBehavior.equalsIgnoreCase("isVideoBySport") ||
		    scheduleBehavior.equalsIgnoreCase("isVideoByTournament") ||
		    scheduleBehavior.equalsIgnoreCase("isVideoByChannel"))) {
			return true;
		}
		return false;
	}
	
	/**
	 * Opens the calendar app's edit screen prefilled with the item's title, subtitle and an alarm
	 * flag.
	 */
	protected void setReminder(Item item) {
		mSettingsManager.getLogger().debug("OlympicsItemExecutor setReminder for item = "+item.Title);
		Intent intent = new Intent(Intent.ACTION_EDIT);
		intent.setType("vnd.android.cursor.item/event");
		intent.putExtra(Events.TITLE, item.Title);
		intent.putExtra(Events.DESCRIPTION, item.Subtitle);
		intent.putExtra(Events.HAS_ALARM, 1);
		// Start time is the item's DateTime converted with the device's default time zone.
		intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, PrettyDate.getMillisForReminder(item.DateTime, Calendar.getInstance().getTimeZone()));
		// The event lasts one hour: 60 * 60 * 1000 = 3,600,000 ms is added to the same start value
		// computed again.
		intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, PrettyDate.getMillisForReminder(item.DateTime, Calendar.getInstance().getTimeZone())+ 60 * 60 * 1000);
		mSettingsManager.getParentActivity().startActivity(intent);
	}
	
	protected void shareItem(Item item) {
		mSettingsManager.getLogger().debug("OlympicsItemExecutor shareItem for item = "+item.Title+", url = "+item.Url);
		// The share text comes from getShareIntent with an empty first argument and the item
		// title; the chooser caption is a string resource.
		Intent shareIntent = mSettingsManager.getShareIntent("",item.Title);
		String chooserTitle = mSettingsManager.getParentActivity().getString(R.string.renrovo_share);
		mSettingsManager.getParentActivity().startActivity(Intent.createChooser(shareIntent, chooserTitle));
	}
}
