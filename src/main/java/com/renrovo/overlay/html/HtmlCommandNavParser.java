/*
 * Recognises a one-argument nav call at the start of a command string, in any case, and returns a
 * Nav command for the quoted track id together with the remaining text.
 */
package com.renrovo.overlay.html;

import com.renrovo.diva.common.ILogger;
import com.renrovo.diva.common.NullLogger;
import com.renrovo.diva.ioc.IInjector;
import com.renrovo.diva.regex.Matcher;
import com.renrovo.diva.regex.Pattern;
import com.renrovo.overlays.data.HtmlCommand;

public class HtmlCommandNavParser implements IHtmlCommandParser {

	/**
	 * The optional 2 lets nav2('x') with a single argument also become a Nav command; a
	 * four-argument nav2 call fails here because ')' must follow the first argument.
	 */
	private static final com.renrovo.diva.regex.Pattern parserPattern =
			com.renrovo.diva.regex.Pattern.compile("\\s*nav[2]?\\s*\\(\\s*['\"](?<TRACKID>[^\"'\\)]*)['\"]\\s*\\)", java.util.regex.Pattern.CASE_INSENSITIVE);

	private static HtmlCommand createCommand(String tid) {
		return HtmlCommand.nav(tid);
	}

	@IInjector.Inject
	private ILogger logger = NullLogger.instance;

	@Override
	public HtmlCommandParserResult parse(CharSequence code) {
		logger.verbose("starting parse, near [" + code.subSequence(0, code.length() <= 32 ? code.length() : 32) + "...]");
		Matcher m = parserPattern.matcher(code);

		if (!m.lookingAt()) return null;
		HtmlCommand cmd = createCommand(m.group("TRACKID"));
		CharSequence newCode = code.subSequence(m.end(), code.length());
		return new HtmlCommandParserResult(cmd, newCode);
	}
}
