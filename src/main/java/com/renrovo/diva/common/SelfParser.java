/*
 * Identity parser: returns the input string unchanged, shared through a static instance.
 */
package com.renrovo.diva.common;

public class SelfParser implements IParser<String> {

    public static final IParser<String> instance = new SelfParser();

    @Override
    public String parse(String input) {
        return input;
    }
}
