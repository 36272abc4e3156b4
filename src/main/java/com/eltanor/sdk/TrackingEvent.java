/*
 * Holds one tracking event and builds its signed query string. The constructor computes the
 * signature once, from buildQuery, the body and the secret key. buildUrl later rebuilds the query
 * and appends a send time and that signature.
 */
package com.eltanor.sdk;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

final class TrackingEvent {
    String appVersion;
    String bundleId;
    String body;
    Map params;
    String name;
    String sdkVersion;
    private String signature;

    long timestamp;

    long eventId;

    TrackingEvent(final long eId, final String eName, final Map eParams, final String eBody, final long eTime, final String bId, final String aVersion, final String sVersion) {
        eventId = eId;
        name = eName;
        params = eParams;
        body = eBody;
        timestamp = eTime;
        bundleId = bId;
        appVersion = aVersion;
        sdkVersion = sVersion;

        // Signature over the query, the body hash and the secret key.
        String baseHash = Utils.hash(buildQuery());

        // With a body the base becomes hash(hash(query) + hash(body)); the signature is then
        // hash(base + secretKey).
        if (body != null) {
            String bodyHash = Utils.hash(body);
            baseHash = Utils.hash(baseHash + bodyHash);
        }

        signature = Utils.hash(baseHash + EltanorSDK.secretKey);
    }

    /**
     * New events carry id -1 and the current time; setEventId replaces the id.
     */
    TrackingEvent(String eName, Map eParams, String eBody) {
        this(-1L, eName, eParams, eBody, System.currentTimeMillis(), EltanorSDK.bundleId, EltanorSDK.appVersion, "2.5");
    }

    private String buildQuery() {
        String query = "en=" + name;
        query += "&lt=" + timestamp;
        query += "&av=" + appVersion;
        query += "&sv=" + sdkVersion;
        query += "&bu=" + bundleId;
        query += "&oi=" + EltanorSDK.organizationId;
        query += "&uu=" + EltanorSDK.userId;
        query += "&hu=" + EltanorSDK.hardwareId;
        query += "&es=a";

        if (params != null) {
            try {
                // Params are encoded twice: {k: "a b"} gives k=a+b from encodeParams, which is
                // sent as ep=k%3Da%2Bb.
                query += "&ep=" + URLEncoder.encode(encodeParams(), "UTF-8");
            } catch (UnsupportedEncodingException e) {
            }
        }

        return query;
    }

    private String encodeParams() {
        String encParams = null;

        if (params != null) {
            encParams = "";

            for (Object key : params.keySet()) {
                try {
                    // Null values become empty strings; pairs follow the map's key order, joined
                    // by ';'.
                    String value = URLEncoder.encode((params.get(key) == null ? "" : (String) params.get(key)), "UTF-8");
                    String paramName = URLEncoder.encode((String) key, "UTF-8");

                    if (encParams.length() > 0) {
                        encParams += ";";
                    }

                    encParams += paramName + "=" + value;
                } catch (UnsupportedEncodingException e) {
                }
            }
        }

        return encParams;
    }

    final String buildUrl() {
        String query = buildQuery();
        // ct is the time the URL is built and, since it is added after buildQuery, it is not
        // covered by the signature; buildQuery reads the EltanorSDK fields again here.
        query += "&ct=" + System.currentTimeMillis();
        query += "&cs=" + signature;

        return query;
    }

    final void setEventId(long i) {
        eventId = i;
    }
}
