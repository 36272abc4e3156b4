/*
 * Sends one tracking event over HTTP in an AsyncTask and reports the outcome to EventManager.
 * doInBackground makes the request and keeps the event in a field, so onPostExecute can pass it to
 * onSendSuccess. Any other result calls onSendFailure, which retries the same head.
 */
package com.eltanor.sdk;

import android.os.AsyncTask;
import android.os.Build;

import java.io.BufferedOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

final class EventSender extends AsyncTask {
    private TrackingEvent event = null;

    private Boolean sendEvent(TrackingEvent... values) {
        try {
            // Every send, the first included, waits the current retry delay: 1000 ms normally, up
            // to 32000 ms after repeated failures.
            Thread.sleep(EventManager.retryDelay);
        } catch (InterruptedException e) {
        }

        Boolean success = false;

        if (Build.VERSION.SDK_INT < 8) {
            System.setProperty("http.keepAlive", "false");
        }

        if (values != null) {
            // Only the first event in the array is sent; the query from buildUrl follows the '?'.
            event = values[0];
            StringBuilder eventUrl = new StringBuilder(EltanorSDK.eventsUrl);
            eventUrl.append("?").append(event.buildUrl());
            HttpURLConnection urlConnection = null;

            try {
                URL url = new URL(eventUrl.toString());
                urlConnection = (HttpURLConnection) (url.openConnection());

                // A body makes the request a fixed-length POST written before connect; without one
                // it is a GET.
                if (event.body != null) {
                    byte[] bodyBytes = event.body.getBytes();
                    if (bodyBytes != null) {
                        urlConnection.setDoOutput(true);
                        urlConnection.setRequestMethod("POST");

                        urlConnection.setFixedLengthStreamingMode(bodyBytes.length);

                        OutputStream os = new BufferedOutputStream(urlConnection.getOutputStream());
                        os.write(bodyBytes, 0, bodyBytes.length);
                        os.close();
                    }
                } else {
                    urlConnection.setRequestMethod("GET");
                }

                urlConnection.connect();

                // Only HTTP 200 counts as delivered; other codes and any thrown error leave
                // success false, so the event stays queued and is retried.
                if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    success = true;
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
        return sendEvent((TrackingEvent[]) arg0);
    }

    protected final void onPostExecute(Object result) {
        super.onPostExecute(result);

        if ((Boolean) result) {
            EventManager.onSendSuccess(event);
        } else {
            EventManager.onSendFailure();
        }

        event = null;
    }

    protected final void onPreExecute() {
        super.onPreExecute();
    }
}
