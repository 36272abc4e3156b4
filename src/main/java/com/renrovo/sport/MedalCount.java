/*
 * Medal counts and ranks held as strings, all defaulting to ""; Gson maps JSON keys to these
 * capitalized field names exactly as written.
 */
package com.renrovo.sport;

import java.io.Serializable;

public class MedalCount implements Serializable {
    public static final MedalCount empty = new MedalCount();
    private static final long serialVersionUID = 1L;
    
    public String Bronze = "";
    public String Gold = "";
    public String GoldRank = "";
    public String Silver = "";
    public String Total = "";
    public String TotalRank = "";
    
}
