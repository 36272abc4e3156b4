package com.renrovo.overlay.html;

/**
 * Parses one command at the start of the code, or returns null when it does not match there.
 */
public interface IHtmlCommandParser {
	HtmlCommandParserResult parse(CharSequence code);
}
