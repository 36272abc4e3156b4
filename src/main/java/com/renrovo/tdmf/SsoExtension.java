/*
 * Serializable holder of an SSO extension's URL map; each instance, including empty, starts with
 * its own empty map.
 */
package com.renrovo.tdmf;

import java.io.Serializable;
import java.util.HashMap;

public class SsoExtension implements Serializable {

    public static final  SsoExtension empty = new SsoExtension();

    public HashMap<String, String> Urls;

    public SsoExtension() {
        this.Urls = new HashMap<String, String>();
    }

    private static final long serialVersionUID = 6547509703858175214L;

}
