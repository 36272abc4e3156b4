package com.renrovo.overlay.html;

import com.renrovo.diva.common.ILogger;
import com.renrovo.diva.common.NullLogger;
import com.renrovo.diva.ioc.IInjector;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HtmlContentFormatter implements IHtmlContentFormatter {

	@IInjector.Inject
	private ILogger logger = NullLogger.instance;

    /**
     * Captures the onclick value of an <a> tag; that value cannot contain '"' or '>'.
     */
    private static Pattern aPattern =
        Pattern.compile("<a[\\s](?:[^>]*)?onclick[\\s]*=[\\s]*\"([^>\"]*)\"(?:[^>]*)?>", Pattern.CASE_INSENSITIVE);

    private static Pattern hrefPattern =
        Pattern.compile("href[\\s]*=[\\s]*\"[^>\"]*\"", Pattern.CASE_INSENSITIVE);

    private static Pattern openingPattern =
        Pattern.compile("<a", Pattern.CASE_INSENSITIVE);

	/**
	 * Gives every <a> tag that has an onclick an href of "/" plus that value. For example, <a
	 * onclick="close()"> becomes <a href="/close()" onclick="close()">.
	 */
	@Override
	public String format(String html) {
		Matcher m = aPattern.matcher(html);
		StringBuffer sb = new StringBuffer();

		while (m.find()) {
			// retrieves the captured 'onclick' value and the whole tag
			String location = m.group(1);
			String tag = html.substring(m.start(), m.end());

			// check whether the <a> tag already contains a 'href' attribute
			Matcher mh = hrefPattern.matcher(tag);
			if (mh.find()) {
				// the tag already contains a 'href' attribute
				tag = mh.replaceFirst(Matcher.quoteReplacement("href=\"/" + location + "\""));
			} else {
				// the tag hasn't a 'href' attribute
				Matcher oj = openingPattern.matcher(tag);
				if (oj.find()) {
					tag = oj.replaceFirst(Matcher.quoteReplacement("<a href=\"/" + location + "\""));
				}
			}

			m.appendReplacement(sb, Matcher.quoteReplacement(tag));
		}

		m.appendTail(sb);
		return sb.toString();
	}
}
