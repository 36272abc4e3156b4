/*
 * Immutable command built only through the static factories, since the constructor is private.
 * Each command therefore has one of five names. Any field a factory does not take is set to an
 * empty string, never null, so readers can compare fields without null checks.
 */
package com.renrovo.overlays.data;

/**
 * A command parsed from an HTML overlay link. The name selects what HtmlCommandInterpreter does.
 */
public class HtmlCommand {
    public final String name;
    public final String trackId;
    public final String location;
    public final String animation;

    private HtmlCommand(String name, String trackId, String location, String animation) {
        this.name = name;
        this.trackId = trackId;
        this.location = location;
        this.animation = animation;
    }

    public static HtmlCommand close() {
        return new HtmlCommand("Close", "", "", "");
    }

    public static HtmlCommand closeAll() {
        return new HtmlCommand("CloseAll", "", "", "");
    }

    public static HtmlCommand nav(String trackId) {
        return new HtmlCommand("Nav", trackId, "", "");
    }

    /**
     * Only Nav2 carries all three of track id, location and animation.
     */
    public static HtmlCommand nav2(String trackId, String location, String animation) {
        return new HtmlCommand("Nav2", trackId, location, animation);
    }

    /**
     * Link keeps only the location; trackId and animation stay empty.
     */
    public static HtmlCommand link(String location) {
        return new HtmlCommand("Link", "", location, "");
    }
}
