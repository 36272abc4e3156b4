/*
 * Recognises close() or close_this(), in any case and with optional whitespace, at the start of a
 * command string and returns a close command with the unconsumed rest of the string.
 */
package com.renrovo.overlay.html;

import com.renrovo.diva.common.ILogger;
import com.renrovo.diva.common.NullLogger;
import com.renrovo.diva.ioc.IInjector;
import com.renrovo.overlays.data.HtmlCommand;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HtmlCommandCloseParser implements IHtmlCommandParser {

	/**
	 * close_all() does not match here, because after close only _this or the opening parenthesis
	 * may follow.
	 */
	private static final Pattern parserPattern =
			Pattern.compile("\\s*close(?:_this)?\\s*\\(\\s*\\)", Pattern.CASE_INSENSITIVE);

	private static HtmlCommand createCommand() {
		return HtmlCommand.close();
	}

	@IInjector.Inject
	private ILogger logger = NullLogger.instance;

	@Override
	public HtmlCommandParserResult parse(CharSequence code) {
		logger.verbose("starting parse, near [" + code.subSequence(0, code.length() <= 32 ? code.length() : 32) + "...]");
		Matcher m = parserPattern.matcher(code);

		if (!m.lookingAt()) return null;
		HtmlCommand cmd = createCommand();
		CharSequence newCode = code.subSequence(m.end(), code.length());
		return new HtmlCommandParserResult(cmd, newCode);
	}
}
