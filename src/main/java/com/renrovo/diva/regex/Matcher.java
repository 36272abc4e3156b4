package com.renrovo.diva.regex;

/**
 * Matches a Pattern against one input; groups are read by name after a successful match.
 */
public class Matcher {
    private final java.util.regex.Matcher matcher;

    Matcher(java.util.regex.Matcher matcher) {
        this.matcher = matcher;
    }

    public boolean matches() {
        return matcher.matches();
    }

    public boolean lookingAt() {
        return matcher.lookingAt();
    }

    public String group(String name) {
        return matcher.group(name);
    }

    public int end() {
        return matcher.end();
    }
}
