/*
 * Pulls an ad title out of a VAST document using jsoup's XML parser. It looks at the adtitle of
 * each inline element directly under an ad and returns the text of the last one found. It returns
 * an empty string when none is found.
 */
package com.renrovo.diva.googleIMA;

import com.renrovo.diva.common.ILogger;
import com.renrovo.diva.common.IParser;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.parser.Parser;
import org.jsoup.select.Elements;

public class VastParser implements IParser<String> {

	private ILogger logger;

	public VastParser(ILogger logger) {
		this.logger = logger;
	}

	@Override
	public String parse(String stringToParse) {

		String temp = "";
		Document doc = Jsoup.parse(stringToParse, "", Parser.xmlParser());
		if (doc == null) {
			this.logger.error("failed parsing document");
			return temp;
		}

		// When the response holds several inline ads, later titles overwrite earlier ones, and
		// inlines without an adtitle leave temp unchanged.
		Elements inlines = doc.select("ad > inline");
		for (Element inline : inlines) {
			Element title = inline.select("adtitle").first();
			if (title != null) temp = title.text();
		}

		return temp;
	}
}
