package com.renrovo.tdmf;

import java.io.Serializable;
import java.util.HashMap;

/**
 * One advertising entry of an item. Type names the plugin that shows it, and Parameters holds its
 * values as Gson read them (nested objects become maps).
 */
public class AdvertisingExtension implements Serializable {

    private static final long serialVersionUID = -5120953372064580442L;

    public String Type = "";

    public HashMap<String, Object> Parameters = new HashMap<String, Object>();
}
