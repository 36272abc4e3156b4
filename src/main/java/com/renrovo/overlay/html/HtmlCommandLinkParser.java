/*
 * Recognises link('...') or link("...") at the start of a command string, in any case, and returns
 * a link command holding the quoted location plus the unparsed remainder.
 */
package com.renrovo.overlay.html;

import com.renrovo.diva.common.ILogger;
import com.renrovo.diva.common.NullLogger;
import com.renrovo.diva.ioc.IInjector;
import com.renrovo.diva.regex.Matcher;
import com.renrovo.diva.regex.Pattern;
import com.renrovo.overlays.data.HtmlCommand;

public class HtmlCommandLinkParser implements IHtmlCommandParser {

	/**
	 * The location may not contain quotes or a closing parenthesis, and the opening and closing
	 * quotes may differ, so link('a.html") still matches.
	 */
	private static final com.renrovo.diva.regex.Pattern parserPattern =
			com.renrovo.diva.regex.Pattern.compile("\\s*link\\s*\\(\\s*['\"](?<LOCATION>[^\"'\\)]*)['\"]\\s*\\)", java.util.regex.Pattern.CASE_INSENSITIVE);

	private static HtmlCommand createCommand(String l) {
		return HtmlCommand.link(l);
	}

	@IInjector.Inject
	private ILogger logger = NullLogger.instance;

	@Override
	public HtmlCommandParserResult parse(CharSequence code) {
		logger.verbose("starting parse, near [" + code.subSequence(0, code.length() <= 32 ? code.length() : 32) + "...]");
		Matcher m = parserPattern.matcher(code);

		if (!m.lookingAt()) return null;
		HtmlCommand cmd = createCommand(m.group("LOCATION"));
		CharSequence newCode = code.subSequence(m.end(), code.length());
		return new HtmlCommandParserResult(cmd, newCode);
	}
}
