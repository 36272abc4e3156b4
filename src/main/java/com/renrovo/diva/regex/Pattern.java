/*
 * Wraps a compiled java.util.regex.Pattern and hands out a Matcher wrapper for each input;
 * instances come only from the compile factories.
 */
package com.renrovo.diva.regex;

/**
 * Regular expression with named groups, over java.util.regex; flags are java.util.regex.Pattern's.
 */
public class Pattern {
    private final java.util.regex.Pattern pattern;

    private Pattern(java.util.regex.Pattern pattern) {
        this.pattern = pattern;
    }

    public static Pattern compile(String regex) {
        // Flags 0 means default matching, with no case folding or multiline.
        return compile(regex, 0);
    }

    public static Pattern compile(String regex, int flags) {
        return new Pattern(java.util.regex.Pattern.compile(regex, flags));
    }

    public Matcher matcher(CharSequence input) {
        return new Matcher(pattern.matcher(input));
    }
}
