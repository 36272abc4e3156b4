/*
 * Two helpers for the library: a hex SHA-256 digest and a URL query string parser.
 */
package com.eltanor.sdk;

import java.math.BigInteger;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

final class Utils {

    /**
     * SHA-256 of the text's UTF-8 bytes, as 64 lowercase hex digits.
     */
    static String hash(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes("UTF-8"));
            // BigInteger drops leading zero bytes, so %064x pads the result back to 64 digits; a
            // digest starting with byte 00 would otherwise print only 62.
            return String.format("%064x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * "a=1&b=x%20y" gives {a: "1", b: "x y"}; a pair without '=' is skipped.
     */
    static Map parseQuery(String query) {
        Map<String, String> params = new HashMap<String, String>();
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            // eq > 0 also skips a pair with an empty key such as "=x"; only the first '=' splits,
            // so "a=1=2" gives a: "1=2", and a pair that fails to decode is dropped.
            if (eq > 0) {
                try {
                    params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                } catch (Exception e) {
                }
            }
        }
        return params;
    }
}
