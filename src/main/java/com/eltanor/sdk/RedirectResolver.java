/*
 * Asks the redirect service for its target without following the redirect, then passes the result
 * to RedirectLauncher.openRedirect from onPostExecute on the main thread.
 */
package com.eltanor.sdk;

import android.os.AsyncTask;
import android.os.Build;

import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

final class RedirectResolver extends AsyncTask {
    private String url;
    private String location;

    private Boolean resolveLocation(final String... values) {
        Boolean success = false;

        if (Build.VERSION.SDK_INT < 8) {
            System.setProperty("http.keepAlive", "false");
        }

        if (values != null) {
            // Only the first string is requested; it is kept in url for use as the fallback.
            this.url = values[0];
            HttpURLConnection urlConnection = null;
            try {
                final URL url = new URL(this.url);
                urlConnection = (HttpURLConnection) (url.openConnection());

                // Redirects are not followed, so the Location header of the first response can be
                // read.
                urlConnection.setInstanceFollowRedirects(false);
                urlConnection.setRequestMethod("GET");
                urlConnection.connect();

                // Only a 302 with a Location header succeeds; a 301, a 200 or an error fails.
                if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_MOVED_TEMP) {
                    location = urlConnection.getHeaderField("Location");
                    if (location != null) {
                        success = true;
                    }
                }
            } catch (MalformedURLException e) {
            } catch (Throwable e) {
            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }
        }

        return success;
    }

    protected final Object doInBackground(Object[] arg0) {
        return resolveLocation((String[]) arg0);
    }

    protected final void onPostExecute(Object result) {
        super.onPostExecute(result);

        // On success the target opens with the service URL as fallback; on failure the service URL
        // itself opens with no fallback.
        if ((Boolean) result) {
            RedirectLauncher.openRedirect(location, url);
        } else {
            RedirectLauncher.openRedirect(url, null);
        }

        url = null;
        location = null;
    }

    protected final void onPreExecute() {
        super.onPreExecute();
    }
}
