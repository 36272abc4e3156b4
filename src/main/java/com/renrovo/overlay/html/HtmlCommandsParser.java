/*
 * Splits a command string into commands. Each round skips whitespace and semicolons, then asks the
 * injected parsers in list order, and the first non-null result supplies a command and the
 * remaining text. Parsing stops at the end of the text or when no parser matches, returning what
 * it found, so 'close(); nav("x")' gives Close then Nav.
 */
package com.renrovo.overlay.html;

import com.renrovo.diva.common.ILogger;
import com.renrovo.diva.common.IParser;
import com.renrovo.diva.common.NullLogger;
import com.renrovo.diva.ioc.IInjector;
import com.renrovo.overlays.data.HtmlCommand;

import java.util.ArrayList;
import java.util.List;

public class HtmlCommandsParser implements IParser<List<HtmlCommand>> {

	@IInjector.Inject
	private ILogger logger = NullLogger.instance;

	@IInjector.Inject(listInjection = true)
	private List<IHtmlCommandParser> parsers;

	private CharSequence consumeSpaceAndSeparators(CharSequence code) {
		// Null or empty input is returned unchanged.
		if (code == null || code.length() < 1) return code;

		int i;
		for (i = 0; i < code.length(); i++) {
			char c = code.charAt(i);
			if (!Character.isWhitespace(c) && c != ';') break;
		}
		if (i == 0) return code;
		return code.subSequence(i, code.length());
	}

	@Override
	public List<HtmlCommand> parse(String code) {
		logger.verbose("starting parse, near [" + code.subSequence(0, code.length() <= 64 ? code.length() : 64) + "...]");
		CharSequence newCode = code;
		boolean veto;
		List<HtmlCommand> cmds = new ArrayList<HtmlCommand>();
		while (newCode.length() > 0) {
			// Separators are stripped after the length check, so a trailing ';' leaves an empty
			// string that no parser matches, which ends the loop with a warning.
			newCode = consumeSpaceAndSeparators(newCode);
			veto = false;
			for (IHtmlCommandParser p : parsers) {
				HtmlCommandParserResult pr = p.parse(newCode);
				if (pr == null) continue;
				veto = true;
				newCode = pr.remaining;
				cmds.add(pr.command);
				break;
			}
			if (!veto) {
				logger.warning("cannot continue parsing");
				break;
			}
		}
		return cmds;
	}
}
