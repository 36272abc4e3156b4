/*
 * Receives the store's install-referrer broadcast, parses the referrer query into key-value pairs
 * and saves them in a private SharedPreferences file, which loadReferrerParams later reads back
 * whole. After saving it notifies EltanorSDK and ignores any exception that call throws.
 */
package com.eltanor.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public final class InstallReferrerReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(final Context context, final Intent intent) {
        // Touching the extras fails on bad parcels; such intents are ignored.
        try {
            final Bundle extras = intent.getExtras();
            if (extras != null) {
                extras.containsKey(null);
            }
        } catch (final Exception ex) {
            return;
        }

        if ("com.android.vending.INSTALL_REFERRER".equals(intent.getAction())) {
            String referrer = intent.getStringExtra("referrer");
            if ((referrer == null) || (referrer.length() == 0)) {
                return;
            }

            // A referrer with no '=' is taken as URL-encoded and decoded once, e.g. a%3D1%26b%3D2
            // becomes a=1&b=2; on a decoding error the raw string is kept.
            if (!referrer.contains("=")) {
                try {
                    referrer = URLDecoder.decode(referrer, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                } catch (Exception e) {
                }
            }

            final Map referrerParams = Utils.parseQuery(referrer);

            final SharedPreferences prefs = context.getSharedPreferences("pSBv5PukhoJz4TVu9Ga7", Context.MODE_PRIVATE);
            final SharedPreferences.Editor ed = prefs.edit();
            // Clearing first means only this referrer's keys are stored, with none left from an
            // earlier one; entries with null values are skipped.
            ed.clear();

            for (Object key : referrerParams.keySet()) {
                final String value = (String) referrerParams.get(key);
                if (value != null) {
                    ed.putString((String) key, value);
                }
            }

            // commit writes synchronously, so the values are on disk before EltanorSDK is
            // notified.
            ed.commit();

            try {
                EltanorSDK.onReferrerReceived(context);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Returns every stored entry from the same file, and an empty map if no referrer was saved.
     */
    static Map loadReferrerParams(Context context) {
        final SharedPreferences prefs = context.getSharedPreferences("pSBv5PukhoJz4TVu9Ga7", Context.MODE_PRIVATE);
        Map allParams = prefs.getAll();

        return (HashMap) allParams;
    }
}
