package com.renrovo.tdmf;

import java.io.Serializable;

/**
 * Fields are public and mutable. The default constructor uses empty strings rather than null.
 */
public class Image implements Serializable {

    private static final long serialVersionUID = 6645921519224855840L;

    public Image() {
        this.Name = "";
        this.Url = "";
        this.Size = "";
    }

    public Image(String name, String url, String size) {
        this.Name = name;
        this.Url = url;
        this.Size = size;
    }

    /**
     * Shared instance returned by Item.imageFor when nothing matches; changing its fields affects
     * every caller.
     */
    public static final Image empty = new Image();

    /**
     * Gets or sets the name.
     */
    public String Name;

    /**
     * Gets or sets the URL.
     */
    public String Url;

    /**
     * Gets or sets the Size.
     */
    public String Size;
}
