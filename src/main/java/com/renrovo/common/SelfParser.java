/*
 * An identity parser whose parse returns the input string unchanged, through a shared instance.
 */
package com.renrovo.common;

public class SelfParser implements IParser<String> {
	
	public static final IParser<String> instance = new SelfParser();
	
	@Override
	public String parse(String input) {
		return input;
	}
}
