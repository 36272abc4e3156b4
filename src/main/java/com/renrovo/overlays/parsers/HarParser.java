/*
 * Parses markup with jsoup into a Har container, mapping HAR elements through harEntryFromElement
 * into entries carrying their title, navigation_link and navigation_fx attributes, with missing
 * attributes read as empty strings. Errors go to the logger, a no-op NullLogger until setLogger
 * supplies one.
 */
package com.renrovo.overlays.parsers;

import java.util.List;

import com.renrovo.diva.common.ILogger;
import com.renrovo.diva.common.IParser;
import com.renrovo.diva.common.Iterables;
import com.renrovo.diva.common.NullLogger;
import com.renrovo.diva.reactive.Func;
import com.renrovo.overlays.data.Har;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class HarParser implements IParser<Har>{
	private static final String OVERLAY_HAR_TAG = "HAR";

	private ILogger logger = NullLogger.instance;

	private static String safeAttr(final Element e, final String attrName) { return safeAttr(e, attrName, ""); }
	/**
	 * Returns defaultValue when the element is null or lacks the attribute, so entries get no null
	 * strings from here.
	 */
	private static String safeAttr(final Element e, final String attrName, final String defaultValue) {
		if (e == null) return defaultValue;
		if (!e.hasAttr(attrName)) return defaultValue;
		return e.attr(attrName);
	}

	private static Func<Element, Har.HarEntry> harEntryFromElement = new Func<Element, Har.HarEntry>() {
		@Override
		public Har.HarEntry invoke(final Element e_) {
			final Har.HarEntry entry = new Har.HarEntry();
			entry.Title = HarParser.safeAttr(e_, "title");
			entry.action = HarParser.safeAttr(e_, "navigation_link");
			entry.actionFX = HarParser.safeAttr(e_, "navigation_fx");
			return entry;
		}
	};

	@Override
	public Har parse(final String xml) {
		if (Jsoup.parse(xml) == null) {
			logger.error("Parse failed, invalid xml format");
			return Har.Invalid;
		}
		final Elements overlays = Jsoup.parse(xml).select(OVERLAY_HAR_TAG);
		if (overlays == null) {
			logger.error("Parse failed, invalid content format, tags <HAR> are missing");
			return Har.Invalid;
		}
		final Har container = new Har();

		// Matched elements are converted and appended to the new container; input with no HAR
		// elements adds nothing.
		final List<Har.HarEntry> entries = Iterables.monoFrom(overlays)
				.select(harEntryFromElement)
				.toList();
		container.HarEntries.addAll(entries);
		return container;
	}

	/**
	 * A null logger is ignored; otherwise the logger from getLogger(this) is stored, not the
	 * argument.
	 */
	public void setLogger(final ILogger logger) {
		if (logger == null) return;
		this.logger = logger.getLogger(this);
	}
}
