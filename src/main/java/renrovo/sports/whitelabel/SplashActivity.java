/*
 * Shows a splash layout for a configured time, then starts the application's main activity and
 * finishes. Before that it locks orientation where the application asks for it, writes a
 * "FromSplash" flag to shared preferences and clears the shared share action provider.
 */
package renrovo.sports.whitelabel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;

public class SplashActivity extends Activity {
	/**
	 * Held so the delayed runnable can build its Intent from this activity.
	 */
	SplashActivity context;
	Handler handler;
	/**
	 * Delay in milliseconds passed to postDelayed; a value of 0 still defers launching until
	 * onCreate has returned.
	 */
	public int mSplashScreenDuration = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.context = this;
		handler = new Handler();
		
		// lock the orientation if the application requires it
		if (getResources().getBoolean(R.bool.isTablet)) {
			if (SportsApplication.getApplication().isLockTabletOrientation())
			{
				this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				// The chosen orientation is also stored application-wide.
				SportsApplication.setAppOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}
		} else {
			if (SportsApplication.getApplication().isLockSmartphoneOrientation())
			{
				this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				SportsApplication.setAppOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
		}
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.renrovo_activity_splash_layout);
		
		SharedPreferences sharedPrefLastSync = context.getApplicationContext().getSharedPreferences(
				SportsApplication.getApplication().getSettingsManager().getSettings().getGeneralSettings().getSharedPreferencesTag(),
				Context.MODE_PRIVATE);
		// commit writes synchronously, so the flag is on disk before the main activity can read
		// it.
		sharedPrefLastSync.edit().putBoolean("FromSplash", true).commit();
		
		// custom splash duration from the settings
		mSplashScreenDuration = SportsApplication.getApplication().getSettingsManager().getSettings().getSplashAndInterstitialSettings().getSplashScreenDuration();	
		
		long startTime = System.currentTimeMillis();
		
		Runnable goHomeScreen = new Runnable() {
			@Override
			public void run() {
				Intent sportsIntent = new Intent(context, SportsApplication.getApplication().getMainActivityClass());
				sportsIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				sportsIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				try{
					// Forwards the launching intent's data URI so a link that opened the splash
					// reaches the main activity; any failure is ignored.
					sportsIntent.setData(getIntent().getData());
				}catch(Exception e){
					
				}
				
				startActivity(sportsIntent);
				finish();
			}
		};
		
		handler.postDelayed(goHomeScreen, mSplashScreenDuration);
		
		SportsApplication.getApplication().getSettingsManager().setShareActionProvider(null);
	}

	@Override
	protected void onDestroy() {
		// Dropping pending callbacks stops the main activity from being launched after this splash
		// was destroyed early.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
}
