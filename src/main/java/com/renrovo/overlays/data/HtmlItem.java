package com.renrovo.overlays.data;

/**
 * The page an HTML overlay shows, with its location and size in dip. Equal items are skipped by
 * distinctUntilChanged, so an unchanged page is not loaded again.
 */
public class HtmlItem {
    public String Uri = "";
    public String location = "";
    public int width;
    public int height;

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof HtmlItem))
            return false;
        HtmlItem other = (HtmlItem) obj;
        return Uri.equals(other.Uri) && location.equals(other.location) && width == other.width && height == other.height;
    }

    @Override
    public int hashCode() {
        return Uri.hashCode();
    }
}
