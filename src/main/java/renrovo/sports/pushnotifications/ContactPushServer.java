/*
 * Posts a JSON string to the push server on an AsyncTask background thread and returns the HTTP
 * response. The server URL and timeout come from the SettingsManager's push notification settings
 * on every run, while the logger is taken once in the constructor. The caller passes the JSON as
 * the first argument to execute. The task returns the response with its body already read into
 * memory, or null if anything throws.
 */
package renrovo.sports.pushnotifications;

import android.os.AsyncTask;

import com.renrovo.common.ILogger;
import com.renrovo.utils.PedanticLogger;

import renrovo.sports.settings.SettingsManager;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class ContactPushServer extends AsyncTask<String, Integer, HttpResponse> {

	private SettingsManager mSettingsManager = null;
	private ILogger mLogger = null;

	public ContactPushServer(SettingsManager settingsManager) {
		mSettingsManager = settingsManager;
		mLogger = mSettingsManager.getLogger();
	}

	/**
	 * Any failure, including a missing first argument, is logged and becomes a null result.
	 */
	@Override
	protected HttpResponse doInBackground(String... params) {
		DefaultHttpClient httpClient = null;
		try {
			
			String json = params[0];

			httpClient = new DefaultHttpClient();
			HttpParams httpParams = httpClient.getParams();
			// The same millisecond value limits both connecting and each socket read.
			HttpConnectionParams.setConnectionTimeout(httpParams, mSettingsManager.getSettings().getPushNotificationSettings().getPushServerTimeoutInMilliseconds());
			HttpConnectionParams.setSoTimeout(httpParams, mSettingsManager.getSettings().getPushNotificationSettings().getPushServerTimeoutInMilliseconds());

			HttpPost request = new HttpPost(mSettingsManager.getSettings().getPushNotificationSettings().getPushServerUrl());

			StringEntity se = new StringEntity(json);
			PedanticLogger.d("ContactPushServer", json);
			request.setEntity(se);
			HttpResponse response = httpClient.execute(request);
			// The body is buffered here because the finally block shuts the connection manager
			// down before the caller gets to read the response.
			if (response.getEntity() != null) {
				response.setEntity(new BufferedHttpEntity(response.getEntity()));
			}
			return response;
		} catch (Exception ex) {
			mLogger.error("ContactPushServer -> Exception " + ex.toString());
			return null;
		} finally {
			// Runs on success and on failure, so the client's connections are released in every
			// case.
			if (httpClient != null) {
				httpClient.getConnectionManager().shutdown();
			}
		}
	}

	@Override
	protected void onPostExecute(HttpResponse result) {

	}
}
