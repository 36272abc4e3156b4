/*
 * Talks to a push notification server whose address and timeout come from the settings held by
 * SettingsManager. Reachability is checked by opening a TCP connection to port 80 of the
 * configured IP. Subscription changes are sent as messages serialized to JSON with Gson and handed
 * to a ContactPushServer task. Both paths start an AsyncTask and then call get() on it, so the
 * calling thread blocks until the background work completes. The subscribe and unsubscribe helpers
 * fill the $COUNTRY$ and $LANGUAGE$ placeholders with upper-cased values, build "ADD", "DEL" or
 * "DEL_ALL" messages, and report the result of sending them in order.
 */
package renrovo.sports;

import android.annotation.SuppressLint;
import android.os.AsyncTask;

import com.renrovo.common.ILogger;
import com.google.gson.Gson;

import renrovo.sports.data.PushNotificationServerMessage;
import renrovo.sports.pushnotifications.ContactPushServer;
import renrovo.sports.settings.SettingsManager;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutionException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;

public class PushNotificationManager {
	private ILogger mLogger = null;
	
	private SettingsManager mSettingsManager = null;
	
	public PushNotificationManager(SettingsManager settingsManager){
		
		mSettingsManager = settingsManager;
		mLogger = mSettingsManager.getLogger();
	}
	
	/**
	 * Only doInBackground does work; callers read its result through get() rather than through
	 * onPostExecute.
	 */
	private class PushNotificationServerPing extends AsyncTask<Void, Void, Boolean>{

		@Override
	    protected Boolean doInBackground(Void... params) {

			Boolean ret = false;
			try{
				
				// Any exception outside the connect attempt, such as one from reading the
				// settings, is caught below and reported as unreachable.
				InetSocketAddress endPoint = new InetSocketAddress(mSettingsManager.getSettings().getPushNotificationSettings().getPushServerIP(), 80);
				Socket socket = new Socket();
				try {
					
					// The timeout is in milliseconds; under the Socket contract, a value of zero
					// would wait without limit.
					socket.connect(endPoint, mSettingsManager.getSettings().getPushNotificationSettings().getPushServerTimeoutInMilliseconds());
					
					ret = true;
					mLogger.info("PushNotificationManager PushNotificationServerPing OK");
				} catch (IOException e) {
						ret = false;
						mLogger.error("PushNotificationManager PushNotificationServerPing Push notification server is unreachable");
				}
				finally {
					// The socket is closed whether or not the connect succeeded, and a failure to
					// close does not change the result.
					try {
						socket.close();
					} catch (IOException e) {
					}
				}
			}
			catch(Exception e){
				
				ret = false;
			}

			return ret;
	    }
	    
	    @Override
	    protected void onPostExecute(Boolean result) {
	      super.onPostExecute(result);
	      
	    }
	}
	public boolean isServerReachable() {
		
		boolean ret = false;
		try{
			
			// A fresh task is created on each call because an AsyncTask instance can be executed
			// only once. Returns false if the wait is interrupted or the task fails.
			ret = new PushNotificationServerPing().execute().get().booleanValue();
		}
		catch(InterruptedException e){
			mLogger.error("PushNotificationManager isServerReachable Exception = " + e.toString());
		}
		catch(ExecutionException e){
			mLogger.error("PushNotificationManager isServerReachable Exception = " + e.toString());
		}
		

		return ret;
	}
	
	/**
	 * Messages are sent one at a time in list order, each waiting for its response. The first null
	 * response or non-200 status returns false and leaves the remaining messages unsent. An
	 * interrupted wait or a failed task is only logged, and the loop moves on. An empty list
	 * returns true.
	 */
	public boolean sendMessagesToPushNotificationServer(List<PushNotificationServerMessage> messages){
		
		for(PushNotificationServerMessage message : messages){
			
			Gson gson = new Gson();
			String json = gson.toJson(message);
			try{
				
				HttpResponse response = new ContactPushServer(mSettingsManager).execute(json).get();
				if (response == null){
					
					mLogger.warning("PushNotificationManager sendMessagesToPushNotificationServer response NOT OK!");
					return false;
				}
				else{
					// Get HttpResponse Status
		            if(response.getStatusLine() != null){
		                int statusCode = response.getStatusLine().getStatusCode(); // 200 = OK
		                if(statusCode == HttpStatus.SC_OK){
		                    
	                        mLogger.info("PushNotificationManager sendMessagesToPushNotificationServer response OK!");
	                    
		                }
		                else{
			                    
		                    mLogger.warning("PushNotificationManager sendMessagesToPushNotificationServer response NOT OK!");
		                    return false;
		                }
		            }
		            else{
			                    
		                // a response without status line counts as OK
		                mLogger.info("PushNotificationManager sendMessagesToPushNotificationServer response OK!");
		            }
	            
				}
			}
			catch(InterruptedException e){
				mLogger.error("PushNotificationManager sendMessagesToPushNotificationServer Exception = " + e.toString());
			}
			catch(ExecutionException e){
				mLogger.error("PushNotificationManager sendMessagesToPushNotificationServer Exception = " + e.toString());
			}

		}
		// True is also returned when a wait was interrupted or a task failed for one or more
		// messages, since those cases only log.
		return true;
	}
	
	@Deprecated
	public boolean unsubscribeFromNotifications(String subscription){
	
		PushNotificationServerMessage unsubscribeMessage = new PushNotificationServerMessage(mSettingsManager, "DEL");
		unsubscribeMessage.setSubscriptions(Arrays.asList(subscription));
		return sendMessagesToPushNotificationServer(Arrays.asList(unsubscribeMessage));
	}
	
	/**
	 * Sends a "DEL" and then an "ADD" for the same subscription string, in that order, as two
	 * separate requests.
	 */
	@Deprecated
	public boolean subscribeToNotifications(String subscription){
		
		PushNotificationServerMessage unsubscribeMessage = new PushNotificationServerMessage(mSettingsManager, "DEL");
		unsubscribeMessage.setSubscriptions(Arrays.asList(subscription));
		
		PushNotificationServerMessage subscribeMessage = new PushNotificationServerMessage(mSettingsManager, "ADD");
		subscribeMessage.setSubscriptions(Arrays.asList(subscription));
		
		return sendMessagesToPushNotificationServer(Arrays.asList(unsubscribeMessage, subscribeMessage));
	}
	
	@Deprecated
	public boolean unsubscribeFromAllPushNotifications(){
		
		PushNotificationServerMessage unsubscribeMessage = new PushNotificationServerMessage(mSettingsManager, "DEL_ALL");
		
		return sendMessagesToPushNotificationServer(Arrays.asList(unsubscribeMessage));
	}
	
	/**
	 * The argument is upper-cased before use, so it must not be null.
	 */
	public boolean unsubscribeFromAllPushNotifications(String locale_app_versioning){
		
		PushNotificationServerMessage unsubscribeMessage = new PushNotificationServerMessage(mSettingsManager, "DEL_ALL", locale_app_versioning.toUpperCase());
		
		return sendMessagesToPushNotificationServer(Arrays.asList(unsubscribeMessage));
	}
	
	@Deprecated
	@SuppressLint("DefaultLocale")
	public boolean subscribeToCountryNotifications(String subscription, String country){
		
		PushNotificationServerMessage unsubscribeMessage = new PushNotificationServerMessage(mSettingsManager, "DEL");
		// Example: subscription "news_$COUNTRY$" with country "de" becomes "news_DE" in both
		// messages.
		unsubscribeMessage.setSubscriptions(Arrays.asList(subscription.replace("$COUNTRY$", country.toUpperCase())));
		
		PushNotificationServerMessage subscribeMessage = new PushNotificationServerMessage(mSettingsManager, "ADD");
		subscribeMessage.setSubscriptions(Arrays.asList(subscription.replace("$COUNTRY$", country.toUpperCase())));
		
		return sendMessagesToPushNotificationServer(Arrays.asList(unsubscribeMessage, subscribeMessage));
	}
	
	@Deprecated
	@SuppressLint("DefaultLocale")
	public boolean unsubscribeFromCountryNotifications(String subscription, String country){
		
		PushNotificationServerMessage unsubscribeMessage = new PushNotificationServerMessage(mSettingsManager, "DEL");
		unsubscribeMessage.setSubscriptions(Arrays.asList(subscription.replace("$COUNTRY$", country.toUpperCase())));
		
		return sendMessagesToPushNotificationServer(Arrays.asList(unsubscribeMessage));
	}
	
	@SuppressLint("DefaultLocale")
	public boolean subscribeToNotifications(String subscription, String country, String language_app_versioning){
		
		// Example: "feed_$COUNTRY$_$LANGUAGE$" with country "fr" and "en" becomes "feed_FR_EN".
		// The result is only logged; each message repeats the same substitution, and the
		// upper-cased third argument is also passed to both message constructors.
		String string = subscription.replace("$COUNTRY$", country.toUpperCase()).replace("$LANGUAGE$", language_app_versioning.toUpperCase());
		mLogger.info("PushNotificationManager subscribeToNotifications string = " + string);
		PushNotificationServerMessage unsubscribeMessage = new PushNotificationServerMessage(mSettingsManager, "DEL", language_app_versioning.toUpperCase());
		unsubscribeMessage.setSubscriptions(Arrays.asList(subscription.replace("$COUNTRY$", country.toUpperCase()).replace("$LANGUAGE$", language_app_versioning.toUpperCase())));
		
		PushNotificationServerMessage subscribeMessage = new PushNotificationServerMessage(mSettingsManager, "ADD", language_app_versioning.toUpperCase());
		subscribeMessage.setSubscriptions(Arrays.asList(subscription.replace("$COUNTRY$", country.toUpperCase()).replace("$LANGUAGE$", language_app_versioning.toUpperCase())));
		
		// If the "DEL" request is rejected, the "ADD" request is not sent, since sending stops at
		// the first rejected message.
		return sendMessagesToPushNotificationServer(Arrays.asList(unsubscribeMessage, subscribeMessage));
	}
	
	@SuppressLint("DefaultLocale")
	public boolean unsubscribeFromNotifications(String subscription, String country, String app_version_locale){
		
		String string = subscription.replace("$COUNTRY$", country.toUpperCase()).replace("$LANGUAGE$", app_version_locale.toUpperCase());
		mLogger.info("PushNotificationManager unsubscribeFromNotifications string = " + string);
		// Unlike the deprecated variant, this passes the upper-cased third argument to the message
		// constructor.
		PushNotificationServerMessage unsubscribeMessage = new PushNotificationServerMessage(mSettingsManager, "DEL", app_version_locale.toUpperCase());
		unsubscribeMessage.setSubscriptions(Arrays.asList(subscription.replace("$COUNTRY$", country.toUpperCase()).replace("$LANGUAGE$", app_version_locale.toUpperCase())));
		
		return sendMessagesToPushNotificationServer(Arrays.asList(unsubscribeMessage));
	}
}
