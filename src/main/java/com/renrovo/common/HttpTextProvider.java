/*
 * Implements IContentProvider for text over HTTP: getContent opens the URL with the configured
 * timeouts, reads the full body and wraps it as right, or logs any exception and wraps it as
 * wrong.
 */
package com.renrovo.common;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;

/**
 * Fetches a URL and returns the whole body as UTF-8 text. Failures are logged and returned as a
 * wrong, never thrown.
 */
public class HttpTextProvider implements IContentProvider<String> {

    private int connectionTimeoutMillis = 3000;
    /**
     * The read timeout stays at five seconds; only the connect timeout has a setter.
     */
    private int readTimeoutMillis = 5000;
    private ILogger logger = NullLogger.instance;

    public void setLogger(ILogger logger) {
        this.logger = logger.getLogger(this);
    }

    /**
     * 0 means no timeout.
     */
    public void setConnectionTimeout(int millis) {
        connectionTimeoutMillis = millis;
    }

    public Exceptional<String> getContent(String url) {
        try {
            logger.debug("requesting content for " + url);
            URLConnection connection = new URL(url).openConnection();
            connection.setConnectTimeout(connectionTimeoutMillis);
            connection.setReadTimeout(readTimeoutMillis);
            InputStream stream = connection.getInputStream();
            try {
                // The body is decoded as UTF-8, whatever charset the response declares.
                return Exceptional.right(new String(stream.readAllBytes(), StandardCharsets.UTF_8));
            } finally {
                stream.close();
            }
        } catch (Exception e) {
            // An HTTP error status makes getInputStream throw, so such responses also end up here
            // as a wrong.
            logger.error("request content for " + url + " failed: " + e);
            return Exceptional.wrong(e);
        }
    }
}
