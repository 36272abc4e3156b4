/*
 * Plain settings object filled by Gson; Invalid is a shared all-default instance returned when
 * parsing fails.
 */
package com.renrovo.diva.pushengine;

import java.util.HashMap;
import java.util.Map;

public class SmartPullConfig{

    public static SmartPullConfig Invalid = new SmartPullConfig();

    public String root = "";
    public String scopeSplitPattern = "";
    public Map<String, String> scopes = new HashMap<String, String>();
    public Map<String, Long> timeouts = new HashMap<String, Long>();

}
