/*
 * Recognises a four-argument nav2 call at the start of a command string, in any case, and returns
 * a Nav2 command with the text after the call.
 */
package com.renrovo.overlay.html;

import com.renrovo.diva.common.ILogger;
import com.renrovo.diva.common.NullLogger;
import com.renrovo.diva.ioc.IInjector;
import com.renrovo.diva.regex.Matcher;
import com.renrovo.diva.regex.Pattern;
import com.renrovo.overlays.data.HtmlCommand;

public class HtmlCommandNav2Parser implements IHtmlCommandParser {

	/**
	 * Each argument must be quoted and free of quotes and ')', and an argument may be empty, as in
	 * ''.
	 */
	private static final com.renrovo.diva.regex.Pattern parserPattern =
			com.renrovo.diva.regex.Pattern.compile("\\s*nav2\\s*\\(\\s*['\"](?<TRACKID>[^\"'\\)]*)['\"]\\s*,\\s*['\"](?<POSITION>[^\"'\\)]*)['\"]\\s*,\\s*['\"](?<POSITIONREF>[^\"'\\)]*)['\"]\\s*,\\s*['\"](?<ANIMATION>[^\"'\\)]*)['\"]\\s*\\)", java.util.regex.Pattern.CASE_INSENSITIVE);

	private static HtmlCommand createCommand(String tid, String l, String a) {
		return HtmlCommand.nav2(tid, l, a);
	}

	@IInjector.Inject
	private ILogger logger = NullLogger.instance;

	@Override
	public HtmlCommandParserResult parse(CharSequence code) {
		logger.verbose("starting parse, near [" + code.subSequence(0, code.length() <= 32 ? code.length() : 32) + "...]");
		Matcher m = parserPattern.matcher(code);

		if (!m.lookingAt()) return null;
		// createCommand takes the first, second and fourth arguments, so nav2('t','p','r','a')
		// gives track id t, location p and animation a.
		HtmlCommand cmd = createCommand(m.group("TRACKID"), m.group("POSITION"), m.group("ANIMATION"));
		CharSequence newCode = code.subSequence(m.end(), code.length());
		return new HtmlCommandParserResult(cmd, newCode);
	}
}
