/*
 * Backs an Olympics notification settings screen by keeping one boolean per notification checkbox,
 * loaded from SavedSettingsManager in the constructor. Each doSet handler flips its flag, saves
 * the new value, then subscribes or unsubscribes through the application's push notifications
 * helper. Every setter logs the change and calls raisePropertyChanged with a property name, which
 * is how a bound view learns to re-read the matching getter. The canSet methods and the early
 * return at the top of each handler both depend on SettingsManager.isPushNotificationsEnabled.
 * Contact and share actions build intents from the loaded settings and start them from the
 * manager's parent activity.
 */
package renrovo.sports.whitelabel.viewmodels;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;

import com.renrovo.common.ILogger;

import renrovo.sports.settings.SettingsManager;
import renrovo.sports.utils.Utils;
import renrovo.sports.viewmodels.SettingsViewModel;
import renrovo.sports.whitelabel.SportsApplication;
import renrovo.sports.whitelabel.settings.SavedSettingsManager;

/**
 * Holds checkbox state only; the persisted copy lives in SavedSettingsManager and the server-side
 * subscription lives behind the push notifications helper, so a toggle has to update all three.
 */
public class OlympicsSettingsViewModel extends SettingsViewModel {
	
	private Activity myParentActivity;
	/**
	 * Taken from the SettingsManager in the constructor; every setter and handler logs through it,
	 * so it must be assigned before any setter runs.
	 */
	private ILogger mLogger;
	/**
	 * Source of the push-enabled check that gates every toggle, and of the contact, share and mail
	 * chooser settings.
	 */
	private SettingsManager mSettingsManager;
	
	// when set, unchecking medals does not unsubscribe from medal notifications
	private boolean fromResetButton = false;
	
    /**
     * Checked flags mirror the saved preferences after construction; the handlers change them only
     * by toggling the current value.
     */
    private boolean mNewsChecked;
	private boolean mDailySummaryChecked;	
	private boolean mHockeyFinalScoreChecked;
	private boolean mCurlingFinalScoreChecked;
	private boolean mMedalsChecked;
   private boolean mToggleUseSochiTime;
   private boolean mMyCountryDailySummaryChecked;
   /**
    * Enabled flags are never read from saved settings here; they change only through their
    * setters.
    */
   private boolean mMyCountryDailySummaryEnabled;
   
   /**
    * Starts unchecked and enabled; the constructor then overwrites the checked value from saved
    * settings, while the enabled value keeps its default until setMyCountryMedalsEnabled is
    * called.
    */
   private boolean mMyCountryMedalsChecked = false;
   private boolean mMyCountryMedalsEnabled = true;
	
	/**
	 * Assigning mLogger before the setter calls below is required: each setter logs through
	 * mLogger and would throw a NullPointerException if it were still null.
	 */
	public OlympicsSettingsViewModel(SettingsManager sm, String title) {
		super(sm, title);		
		this.mSettingsManager = sm;
		this.mLogger = sm.getLogger();
		this.myParentActivity = sm.getParentActivity();			
		// Clearing these first means the first log line of each matching setter below reports "was
		// = false" before the saved value is applied.
		this.mMedalsChecked = false;
		this.mNewsChecked = false;
		this.mMyCountryDailySummaryEnabled = true;
		
		// Going through the setters, not the fields, also raises a property change for each loaded
		// value, so a view already bound gets the saved state.
		this.setMedalsChecked(SavedSettingsManager.INSTANCE.readNotifyOnMedals());
      this.setNewsChecked(SavedSettingsManager.INSTANCE.readNotifyOnNews());
      this.setDailySummaryChecked(SavedSettingsManager.INSTANCE.readNotifyOnDailySummary());
      this.setHockeyFinalScoreChecked(SavedSettingsManager.INSTANCE.readNotifyOnHockeyFinalScore());
      this.setCurlingFinalScoreChecked(SavedSettingsManager.INSTANCE.readNotifyOnCurlingFinalScore());	
      
      this.setMyCountryMedalsChecked(SavedSettingsManager.INSTANCE.readNotifyOnMyCountryMedals());
      this.setMyCountrySummaryChecked(SavedSettingsManager.INSTANCE.readNotifyOnMyCountryDailySummary());
	}

	/*************************************************************/
	/*							getters  						 */
	/*************************************************************/
		
	
   public boolean getNewsChecked(){
   	return this.mNewsChecked;
   }

   	public boolean getDailySummaryChecked(){
   		return this.mDailySummaryChecked;		
   	}

   	public boolean getHockeyFinalScoreChecked(){
   		return this.mHockeyFinalScoreChecked;
   	}

   	public boolean getCurlingFinalScoreChecked(){
   		return this.mCurlingFinalScoreChecked;
   	}

   	public boolean getMedalsChecked(){
   		return this.mMedalsChecked;
   	}
   	
   	public boolean getMyCountryMedalsChecked(){
   		return this.mMyCountryMedalsChecked;
   	}   	

      public boolean getMyCountryMedalsEnabled(){
         return this.mMyCountryMedalsEnabled;
      }      
   	
      public boolean getMyCountrySummaryChecked(){
         return this.mMyCountryDailySummaryChecked;        
      }      

      public boolean getMyCountrySummaryEnabled(){
         return this.mMyCountryDailySummaryEnabled;        
      }         
   	
   	/**
   	 * Reads the flag straight from the push notification settings object, whereas the canSet
   	 * methods and doSet handlers ask mSettingsManager.isPushNotificationsEnabled.
   	 */
   	public boolean getPushNotificationsEnabled()
   	{
   		return this.mSettingsManager.getSettings().getPushNotificationSettings().isPushNotificationsEnabled();
   	}
   	
   	/*************************************************************/
   	/*							setters 						 */
   	/*************************************************************/   	
   	
   	public void setNewsChecked(boolean val) {
   		mLogger.info("OlympicSettingsViewModel setNewsChecked was = " + mNewsChecked + ", is = " + val);
   		mNewsChecked = val;
   		raisePropertyChanged("NewsChecked");
   	}

   	public void setDailySummaryChecked(boolean val){
   		mLogger.info("OlympicSettingsViewModel setDailySummaryChecked was = " + mDailySummaryChecked + ", is = " + val);
   		mDailySummaryChecked = val;
   		raisePropertyChanged("DailySummaryChecked");  		
   	}

   	public void setHockeyFinalScoreChecked(boolean val){
   		mLogger.info("OlympicSettingsViewModel setHockeyFinalScoreChecked was = " + mHockeyFinalScoreChecked + ", is = " + val);
   		mHockeyFinalScoreChecked = val;
   		raisePropertyChanged("HockeyFinalScoreChecked");
   	}

   	public void setCurlingFinalScoreChecked(boolean val){
   		mLogger.info("OlympicSettingsViewModel setCurlingFinalScoreChecked was = " + mCurlingFinalScoreChecked + ", is = " + val);
   		mCurlingFinalScoreChecked = val;
   		raisePropertyChanged("CurlingFinalScoreChecked");   
   	}

   	public void setMedalsChecked(boolean val){
   		mLogger.info("OlympicSettingsViewModel setMedalsChecked was = " + mMedalsChecked + ", is = " + val);
   		mMedalsChecked = val;
   		raisePropertyChanged("MedalsChecked");   
   	}

   	public void setMyCountrySummaryChecked(boolean val){
         mLogger.info("OlympicSettingsViewModel setMyCountryDailySummaryChecked was = " + mMyCountryDailySummaryChecked + ", is = " + val);
         mMyCountryDailySummaryChecked = val;
         raisePropertyChanged("MyCountryDailySummaryChecked");        
      }   	

      public void setMyCountryMedalsChecked(boolean val){
         mLogger.info("OlympicSettingsViewModel setMedalsChecked was = " + mMyCountryMedalsChecked + ", is = " + val);
         mMyCountryMedalsChecked = val;
         raisePropertyChanged("MyCountryMedalsChecked");        
      }      
   	
      public void setMyCountrySummaryEnabled(boolean val){
         mLogger.info("OlympicSettingsViewModel setMyCountryMedalsEnabled was = " + mMyCountryDailySummaryEnabled + ", is = " + val);
         mMyCountryDailySummaryEnabled = val;
         raisePropertyChanged("MyCountryDailySummaryEnabled");        
      }          
       
      
      public void setMyCountryMedalsEnabled(boolean val){
         mMyCountryMedalsEnabled = val;
         raisePropertyChanged("MyCountryMedalsEnabled");
      } 

      /**
       * Takes no value and stores nothing; it only raises the change so a bound view calls
       * getPushNotificationsEnabled again.
       */
      public void setPushNotificationsEnabled()
   	{
   		raisePropertyChanged("PushNotificationsEnabled");
   	}
   
	
	/**
	 * The sender argument is ignored. While push notifications are disabled the method returns
	 * before touching anything, so neither the checkbox nor the saved value changes.
	 */
	public void doSetNews(Object sender){
			
		mLogger.debug("OlympicSettingsViewModel doSetNews");
			
		if (!this.mSettingsManager.isPushNotificationsEnabled())
			return;
			
		// The flag is flipped and saved before the subscription call, so a failed subscribe leaves
		// the checkbox and the saved preference showing the new value; the failure is only logged.
		// For example, news false, tap: flag becomes true, true is saved, subscribeToNews returns
		// false, a warning is logged and the box stays checked.
		this.setNewsChecked(!this.getNewsChecked());	
		SavedSettingsManager.INSTANCE.saveNotifyOnNews(this.getNewsChecked());
			
		if (!this.getNewsChecked())	 {
			mLogger.debug("OlympicSettingsViewModel doSetNews News NOT checked");
			if(SportsApplication.getApplication().getPushNotificationsHelper().unsubscribeFromNews())
				mLogger.info("OlympicSettingsViewModel doSetNews notification disactivated");
			else
				mLogger.warning("OlympicSettingsViewModel doSetNews unsubscribe failed");
		}
		else {
			mLogger.debug("OlympicSettingsViewModel doSetNews Newss checked");
			if(SportsApplication.getApplication().getPushNotificationsHelper().subscribeToNews())
				mLogger.info("OlympicSettingsViewModel doSetNews notification successfully activated");
			else
				mLogger.warning("OlympicSettingsViewModel doSetNews subscribe failed");
		}
	}
	   	
	/**
	 * Same toggle, save, then subscribe order as doSetNews, but the branch for the checked state
	 * comes first here.
	 */
	public void doSetMedals(Object sender){
		
		mLogger.debug("OlympicSettingsViewModel doSetMedals");
			
		if (!this.mSettingsManager.isPushNotificationsEnabled())
			return;
			
		this.setMedalsChecked(!this.getMedalsChecked());	
		SavedSettingsManager.INSTANCE.saveNotifyOnMedals(this.getMedalsChecked());
		
		if (this.getMedalsChecked()) {
			mLogger.debug("OlympicSettingsViewModel doSetMedals medals checked");
			if (SportsApplication.getApplication().getPushNotificationsHelper().subscribeToMedals())
				mLogger.info("OlympicSettingsViewModel Medals notification successfully activated");
			else
				mLogger.warning("OlympicSettingsViewModel doSetMedals subscribe failed");
		}
		else {
			mLogger.debug("OlympicSettingsViewModel doSetMedals medals NOT checked");
			// check the reset button to see if unsubscribing
			if (fromResetButton == false) {
				if (SportsApplication.getApplication().getPushNotificationsHelper().unsubscribeFromMedals())
					mLogger.info("OlympicSettingsViewModel doSetMedals notification disactivated");
				else
					mLogger.warning("OlympicSettingsViewModel doSetMedals unsubscribe failed");
			}
		}
	}
	
   /**
    * Toggles the my-country daily summary flag, saves it, then calls the country summary subscribe
    * or unsubscribe; a failed call is logged as a warning and the new state is kept.
    */
   public void doSetMyCountrySummary(Object sender)
   {
      mLogger.debug("OlympicSettingsViewModel doSetMyCountrySummary");

      if (!this.mSettingsManager.isPushNotificationsEnabled())
         return;

      this.setMyCountrySummaryChecked(!this.getMyCountrySummaryChecked());
      SavedSettingsManager.INSTANCE.saveNotifyOnMyCountryDailySummary(this.getMyCountrySummaryChecked());

      if (!this.getMyCountrySummaryChecked()) 
      {
         mLogger.debug("OlympicSettingsViewModel doSetMyCountrySummary NOT checked");
         if(SportsApplication.getApplication().getPushNotificationsHelper().unsubscribeFromCountrySummary())
            mLogger.info("OlympicSettingsViewModel doSetMyCountrySummary nofication successfully disactivated");
         else
            mLogger.warning("OlympicSettingsViewModel doSetMyCountrySummary nofication disactivation failed");
      }
      else 
      {
         mLogger.debug("OlympicSettingsViewModel doSetMyCountrySummary checked");
         if(SportsApplication.getApplication().getPushNotificationsHelper().subscribeToCountrySummary())
            mLogger.info("OlympicSettingsViewModel doSetMyCountrySummary nofication successfully activated");
         else
            mLogger.warning("OlympicSettingsViewModel doSetMyCountrySummary nofication activated failed");
      }
   }   
   
   /**
    * canSetMyCountryMedals returns true, yet this handler still returns without change while push
    * notifications are disabled.
    */
   public void doSetMyCountryMedals(Object sender)
   {
      mLogger.debug("OlympicSettingsViewModel doSetMyCountryMedals");

      if (!this.mSettingsManager.isPushNotificationsEnabled())
         return;

      this.setMyCountryMedalsChecked(!this.getMyCountryMedalsChecked());
      SavedSettingsManager.INSTANCE.saveNotifyOnMyCountryMedals(this.getMyCountryMedalsChecked());
      
      if (!this.getMyCountryMedalsChecked()) 
      {
         mLogger.debug("OlympicSettingsViewModel doSetMyCountryMedals medals NOT checked");
         if(SportsApplication.getApplication().getPushNotificationsHelper().unsubscribeFromCountryMedals())
            mLogger.info("OlympicSettingsViewModel doSetMyCountryMedals nofication successfully disactivated");
         else
            mLogger.warning("OlympicSettingsViewModel doSetMyCountryMedals nofication disactivation failed");
      }
      else 
      {
         mLogger.debug("OlympicSettingsViewModel doSetMyCountryMedals medals checked");
         // A failed subscribe here is logged at error level, while every other handler logs
         // failures as warnings.
         if(SportsApplication.getApplication().getPushNotificationsHelper().subscribeToCountryMedals())
            mLogger.info("OlympicSettingsViewModel doSetMyCountryMedals nofication successfully activated");
         else
            mLogger.error("OlympicSettingsViewModel doSetMyCountryMedals nofication activation failed");
      }
   } 
   
   
	/**
	 * Same pattern as doSetNews for the daily summary: ignore the sender, stop if push is
	 * disabled, toggle, save, then subscribe or unsubscribe by the new value.
	 */
	public void doSetDailySummary(Object sender){
			
			mLogger.debug("OlympicSettingsViewModel doSetDailySummary");
			
			if (!this.mSettingsManager.isPushNotificationsEnabled())
				return;
			
			this.setDailySummaryChecked(!this.getDailySummaryChecked());	
			SavedSettingsManager.INSTANCE.saveNotifyOnDailySummary(this.getDailySummaryChecked());
			
			if (!this.getDailySummaryChecked()) {
				mLogger.debug("OlympicSettingsViewModel doSetDailySummary DailySummary NOT checked");
				if (SportsApplication.getApplication().getPushNotificationsHelper().unsubscribeFromDailySummary())
					mLogger.info("OlympicSettingsViewModel doSetDailySummary notification disactivated");
				else
					mLogger.warning("OlympicSettingsViewModel doSetDailySummary unsubscribe failed");
			}
			else {
				mLogger.debug("OlympicSettingsViewModel doSetDailySummary DailySummary checked");
				if (SportsApplication.getApplication().getPushNotificationsHelper().subscribeToDailySummary())
					mLogger.info("OlympicSettingsViewModel doSetDailySummary notification successfully activated");
				else
					mLogger.warning("OlympicSettingsViewModel doSetDailySummary subscribe failed");	
			}
	}

	/**
	 * Hockey final score toggle; the saved preference and checkbox follow the toggle even when the
	 * hockey subscribe or unsubscribe reports failure.
	 */
	public void doSetHockeyFinalScore(Object sender){
			
			mLogger.debug("OlympicSettingsViewModel doSetHockeyFinalScore");
			
			if (!this.mSettingsManager.isPushNotificationsEnabled())
				return;
			
			this.setHockeyFinalScoreChecked(!this.getHockeyFinalScoreChecked());
			SavedSettingsManager.INSTANCE.saveNotifyOnHockeyFinalScore(this.getHockeyFinalScoreChecked());
			
			if (!this.getHockeyFinalScoreChecked()) {
				mLogger.debug("OlympicSettingsViewModel doSetHockeyFinalScore HockeyFinalScore NOT checked");
				if (SportsApplication.getApplication().getPushNotificationsHelper().unsubscribeFromHockey())
					mLogger.info("OlympicSettingsViewModel doSetHockeyFinalScore nofication successfully disactivated");
				else
					mLogger.warning("OlympicSettingsViewModel doSetHockeyFinalScore nofication disactivation failed");
			}
			else {
				mLogger.debug("OlympicSettingsViewModel doSetHockeyFinalScore HockeyFinalScore checked");
					if (SportsApplication.getApplication().getPushNotificationsHelper().subscribeToHockey())
						mLogger.info("OlympicSettingsViewModel doSetHockeyFinalScore nofication successfully activated");
					else
						mLogger.warning("OlympicSettingsViewModel doSetHockeyFinalScore nofication activated failed");
			}
	}
	
	/**
	 * Curling final score toggle with the same order and failure handling as the hockey handler.
	 */
	public void doSetCurlingFinalScore(Object sender){
		
			mLogger.debug("OlympicSettingsViewModel doSetCurlingFinalScore");
			
			if (!this.mSettingsManager.isPushNotificationsEnabled())
				return;	
			
			this.setCurlingFinalScoreChecked(!this.getCurlingFinalScoreChecked());
			SavedSettingsManager.INSTANCE.saveNotifyOnCurlingFinalScore(this.getCurlingFinalScoreChecked());
		
			if (!this.getCurlingFinalScoreChecked()) {
				mLogger.debug("OlympicSettingsViewModel doSetCurlingFinalScore CurlingFinalScore NOT checked");
				if (SportsApplication.getApplication().getPushNotificationsHelper().unsubscribeFromCurling())
					mLogger.info("OlympicSettingsViewModel doSetCurlingFinalScore nofication successfully disactivated");
				else
					mLogger.warning("OlympicSettingsViewModel doSetCurlingFinalScore nofication disactivation failed");
			}
			else {
				mLogger.debug("OlympicSettingsViewModel doSetCurlingFinalScore CurlingFinalScore checked");
					if (SportsApplication.getApplication().getPushNotificationsHelper().subscribeToCurling())
						mLogger.info("OlympicSettingsViewModel doSetCurlingFinalScore nofication successfully activated");
					else
						mLogger.warning("OlympicSettingsViewModel doSetCurlingFinalScore nofication activated failed");
			}
	}
	
	/**
	 * Does not check canShareApp itself; the caller is expected to offer this action only when
	 * sharing is enabled.
	 */
	public void doShareApp() {		
		Intent shareIntent = this.mSettingsManager.getDefaultShareIntent();
		this.mSettingsManager.getParentActivity().startActivity(shareIntent);
	}
	
	/**
	 * Each canSet method except canSetMyCountryMedals returns the same push-enabled check that the
	 * matching doSet handler uses for its early return.
	 */
	public boolean canSetNews()
	{	
		return this.mSettingsManager.isPushNotificationsEnabled();
	}
	
	public boolean canSetMedals()
	{
		return this.mSettingsManager.isPushNotificationsEnabled();
	}

	public boolean canSetDailySummary()
	{
		return this.mSettingsManager.isPushNotificationsEnabled();
	}
	
	public boolean canSetHockeyFinalScore()
	{
		return this.mSettingsManager.isPushNotificationsEnabled();
	}
	
	public boolean canSetCurlingFinalScore()
	{
		return this.mSettingsManager.isPushNotificationsEnabled();
	}
	
   public boolean canSetMyCountryMedals() {
      return true; 
   }	
   
   public boolean canSetMyCountrySummary()
   {
      return this.mSettingsManager.isPushNotificationsEnabled();
   }   

	public boolean canContactUs() {
		return true;
	}
	
	/**
	 * Depends only on the social share setting, not on push notifications.
	 */
	public boolean canShareApp() {
		return this.mSettingsManager.getSettings().getSocialAndShareSettings().isSocialShareEnabled();
	}
	
	/**
	 * Looks up the ApplicationInfo for this application's own package with no extra flags. A
	 * NameNotFoundException is swallowed, which leaves applicationInfo null and makes the method
	 * return the fixed text "(unknown)" in place of the label.
	 */
	private String getAppName() {
		PackageManager packageManager = SportsApplication.getApplication().getPackageManager();
	    ApplicationInfo applicationInfo = null;
	    try {
	        applicationInfo = packageManager.getApplicationInfo(SportsApplication.getApplication().getPackageName(), 0);
	    } catch (final NameNotFoundException e) {
	    }
	    return (String) (applicationInfo != null ? packageManager.getApplicationLabel(applicationInfo) : "(unknown)");
	}
	
	/**
	 * String.replace with a CharSequence matches literally, so the dollar signs are not regex
	 * symbols, and every occurrence of each placeholder is replaced. For example, a template "Sent
	 * from $APP_NAME$ ($LOCALE$)" with label Sports and locale en_US yields "Sent from Sports
	 * (en_US)". A null replacement value from any getter would make replace throw a
	 * NullPointerException.
	 */
	private String generateMessageBody() {
		return 
				 this.mSettingsManager.getSettings().getContactSettings().getContactUsMessageText()
				    .replace("$APP_NAME$",getAppName())
					 .replace("$APP_VERSION$", this.mSettingsManager.getSettings().getAppVersion())
					 .replace("$ANDROID_VERSION$", this.mSettingsManager.getSettings().getAndroidVersion())
					 .replace("$LOCALE$", this.mSettingsManager.getSettings().getLocale())
					 .replace("$PUSH_ID_BASE64$", SavedSettingsManager.INSTANCE.getIDpush());
	}
	
	/**
	 * Builds the body at call time, so it carries the push ID saved at the moment of the tap. The
	 * single-entry array is the recipient list for the email intent, and wrapping it in a chooser
	 * titled from settings lets the user pick the mail app before the parent activity starts it.
	 */
	public void doContactUs(Object sender ) {
		String[] mailto = new String[1];
		mailto[0] = this.mSettingsManager.getSettings().getContactSettings().getContactUsEmailAddress();
		
		Intent emailIntent = Utils.getNewEmailIntent(
				mailto,
				this.mSettingsManager.getSettings().getContactSettings().getContactUsSubjectText(),
				this.generateMessageBody()
				);
		
		this.mSettingsManager.getParentActivity().startActivity(Intent.createChooser(emailIntent, this.mSettingsManager.getSettings().getMailChooserString()));
	}	
}
