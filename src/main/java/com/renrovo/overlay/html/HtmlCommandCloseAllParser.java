/*
 * Recognises a close_all() call, in any letter case and with optional whitespace, at the start of
 * a command string and turns it into a close-all command paired with the text left after it.
 */
package com.renrovo.overlay.html;

import com.renrovo.diva.common.ILogger;
import com.renrovo.diva.common.NullLogger;
import com.renrovo.diva.ioc.IInjector;
import com.renrovo.overlays.data.HtmlCommand;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HtmlCommandCloseAllParser implements IHtmlCommandParser {

	private static final Pattern parserPattern =
			Pattern.compile("\\s*close_all\\s*\\(\\s*\\)", Pattern.CASE_INSENSITIVE);

	private static HtmlCommand createCommand() {
		return HtmlCommand.closeAll();
	}

	@IInjector.Inject
	private ILogger logger = NullLogger.instance;

	@Override
	public HtmlCommandParserResult parse(CharSequence code) {
		logger.verbose("starting parse, near [" + code.subSequence(0, code.length() <= 32 ? code.length() : 32) + "...]");
		Matcher m = parserPattern.matcher(code);

		// lookingAt anchors only the start of the text, so later commands stay in the remaining
		// text; when the string does not begin with close_all(), the method returns null.
		if (!m.lookingAt()) return null;
		HtmlCommand cmd = createCommand();
		CharSequence newCode = code.subSequence(m.end(), code.length());
		return new HtmlCommandParserResult(cmd, newCode);
	}
}
