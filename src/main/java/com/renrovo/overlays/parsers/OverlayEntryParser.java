/*
 * Reads the first OD element of a markup string with jsoup and builds an OverlayEntry: child
 * elements supply the identifiers, title, culture, HTMLUri and DataBlob text, and PNGOverlay
 * elements become PngEntry objects via pngEntryFromElement. Absent children or attributes leave
 * the constructor defaults of empty strings and zero sizes. When no OD is found an error is logged
 * and the shared OverlayEntry.Invalid sentinel is returned.
 */
package com.renrovo.overlays.parsers;

import java.util.List;

import com.renrovo.diva.common.ILogger;
import com.renrovo.diva.common.IParser;
import com.renrovo.diva.common.Iterables;
import com.renrovo.diva.common.NullLogger;
import com.renrovo.diva.reactive.Func;
import com.renrovo.overlays.data.OverlayEntry;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

public class OverlayEntryParser implements IParser<OverlayEntry>{
	private static final String OVERLAY_TAG = "OD";

	private ILogger logger = NullLogger.instance;

	private static String safeAttr(final Element e, final String attrName) { return safeAttr(e, attrName, ""); }
	private static String safeAttr(final Element e, final String attrName, final String defaultValue) {
		if (e == null) return defaultValue;
		if (!e.hasAttr(attrName)) return defaultValue;
		return e.attr(attrName);
	}

	private static int safeAttrInt(final Element e, final String attrName) { return safeAttrInt(e, attrName, 0); }
	/**
	 * Missing, empty or non-numeric attributes fall back to defaultValue; for example Width="12px"
	 * or " 640" makes parseInt throw NumberFormatException, giving 0 through the one-argument
	 * overload.
	 */
	private static int safeAttrInt(final Element e, final String attrName, final int defaultValue) {
		final String attr = safeAttr(e, attrName, "");
		if (attr.equals("")) return defaultValue;
		try {
			return Integer.parseInt(attr);
		}
		catch (final NumberFormatException ex) {
			return defaultValue;
		}
	}

	/**
	 * Layout values come from the PNGOverlay's attributes and the three links from child element
	 * text, with XMLUri stored as HARXMLUri.
	 */
	private static Func<Element, OverlayEntry.PngEntry> pngEntryFromElement = new Func<Element, OverlayEntry.PngEntry>() {
		@Override
		public OverlayEntry.PngEntry invoke(final Element e_) {
			final OverlayEntry.PngEntry entry = new OverlayEntry.PngEntry();
			entry.Alignment = OverlayEntryParser.safeAttr(e_, "Alignment");
			entry.Target = OverlayEntryParser.safeAttr(e_, "Target");
			entry.AlignmentBase = OverlayEntryParser.safeAttr(e_, "AlignmentBase");
			entry.TargetWidth = OverlayEntryParser.safeAttrInt(e_, "TargetWidth");
			entry.TargetHeight = OverlayEntryParser.safeAttrInt(e_, "TargetHeight");
			entry.Width = OverlayEntryParser.safeAttrInt(e_, "Width");
			entry.Height = OverlayEntryParser.safeAttrInt(e_, "Height");
			// select searches all descendants, so only the first PNGUri in document order is used.
			final Element pngUrlElement = e_.select("PNGUri").first();
			if (pngUrlElement != null) {
				entry.PNGUri = pngUrlElement.text();
			}
			final Element xmlUrlElement = e_.select("XMLUri").first();
			if (xmlUrlElement != null) {
				entry.HARXMLUri = xmlUrlElement.text();
			}
			final Element urlElement = e_.select("HTMLUri").first();
			if (urlElement != null) {
				entry.HTMLUri = urlElement.text();
			}
			return entry;
		}
	};
	
	@Override
	public OverlayEntry parse(final String xml) {
		final Document doc = Jsoup.parse(xml);
		if (doc == null) {
			logger.error("Parse failed, invalid xml format");
			return OverlayEntry.Invalid;
		}
		// Only the first OD is read; later OD elements are ignored.
		final Element od = doc.select(OVERLAY_TAG).first();
		if (od == null) {
			logger.error("Parse failed, invalid content format, tag <OD> is missing");
			return OverlayEntry.Invalid;
		}
		final OverlayEntry entry = new OverlayEntry();
		// Each lookup takes the first matching descendant anywhere under OD, so a tag nested
		// inside a PNGOverlay, such as HTMLUri, is picked up when it comes before any direct one
		// or none exists.
		final Element msgIDTag = od.select("MsgID").first();
		if (msgIDTag != null) {
			entry.MsgID = msgIDTag.text();
		}
		final Element vidIDTag = od.select("VideoID").first();
		if (vidIDTag != null) {
			entry.VideoID = vidIDTag.text();
		}
		final Element trkIDTag = od.select("TrackID").first();
		if (trkIDTag != null) {
			entry.TrackID = trkIDTag.text();
		}
		final Element titleTag = od.select("Title").first();
		if (titleTag != null) {
			entry.Title = titleTag.text();
		}
		final Element cultureTag = od.select("Culture").first();
		if (cultureTag != null) {
			entry.Culture = cultureTag.text();
		}
		final Element urlTag = od.select("HTMLUri").first();
		if (urlTag != null) {
			entry.HTMLUri = urlTag.text();
		}
		final Element dataTag = od.select("DataBlob").first();
		if (dataTag != null) {
			entry.DataBlob = dataTag.text();
		}

		// Every PNGOverlay under OD is converted and appended to the list the constructor created.
		final List<OverlayEntry.PngEntry> pngEntries = Iterables.monoFrom(od.select("PNGOverlay"))
				.select(pngEntryFromElement)
				.toList();
		entry.PngEntries.addAll(pngEntries);
		
		return entry;
	}

	/**
	 * Null is ignored; otherwise the logger from getLogger(this) replaces the current one.
	 */
	public void setLogger(final ILogger logger) {
		if (logger == null) return;
		this.logger = logger.getLogger(this);
	}
}
