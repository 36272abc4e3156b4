/*
 * Reads an MRSS XML feed into Videos. jsoup's XML parser selects each item directly under channel
 * and pulls its title, id, thumbnail URL and label into an MRSS.Item. Those items are then mapped
 * to Video objects. The video URL does not come from the feed; the path composer builds it from
 * baseUrl and the item's id.
 */
package com.renrovo.diva.tdmfvideolist.dataretrievers;

import com.renrovo.diva.common.ILogger;
import com.renrovo.diva.common.IParser;
import com.renrovo.diva.common.Iterables;
import com.renrovo.diva.reactive.Func;
import com.renrovo.diva.tdmfvideolist.models.MRSS;
import com.renrovo.diva.tdmfvideolist.models.Video;
import com.renrovo.diva.tdmfvideolist.models.Videos;
import com.renrovo.path.IPathComposer;
import com.renrovo.path.PathEntry;

import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.parser.Parser;
import org.jsoup.select.Elements;

public class VideoParserMRSS implements IParser<Videos> {

	private ILogger logger;
	private IPathComposer pathComposer;
	private String baseUrl;

	public VideoParserMRSS(ILogger logger, String baseUrl, IPathComposer pathComposer) {
		this.logger = logger;
		this.pathComposer= pathComposer;
		this.baseUrl = baseUrl;
	}

	/**
	 * Returns the text of the first descendant matching the selector, or "" when there is none, so
	 * a missing tag never yields null.
	 */
	private String safeTag(Element item, String name) {
		Element selected = item.select(name).first();
		if (selected == null) {
			return "";
		} else {
			String text = selected.text();
			if (text == null) {
				return "";
			} else {
				return text;
			}
		}
	}

	@Override
	public Videos parse(String mrss) {
		List<Video> list = new ArrayList<Video>();

		Document xmlDocument = Jsoup.parse(mrss, "", Parser.xmlParser());
		Elements elements;
		MRSS data = new MRSS();

		if (xmlDocument != null) {
			elements = xmlDocument.select("channel > item");
		} else {
			logger.error("failed parsing document");
			return new Videos(list);
		}

		for (Element item : elements) {
			// looping in all <item> and parsing data
			String title = safeTag(item, "title");
			String url = pathComposer.compose(baseUrl, PathEntry.of("V.ID", safeTag(item, "id")));
			Elements elemVideoThumb = item.getElementsByTag("videoThumbnail");
			// Elements.attr gives the attribute of the first matching element that has it, or ""
			// when none does.
			String thumbnail = elemVideoThumb.attr("url");
			String label = safeTag(item, "label");
			MRSS.Item videoMrss = new MRSS.Item(title, url, thumbnail, label);
			data.items.add(videoMrss);
		}

		list = Iterables.monoFrom(data.items).select(videoFromItem()).toList();

		return new Videos(list);
	}

	private static Func<MRSS.Item, Video> videoFromItem() {
		return new Func<MRSS.Item, Video>() {

			@Override
			public Video invoke(MRSS.Item item) {
				// The thumbnail becomes the Video's image URL and the composed URL becomes its
				// video URL, following the constructor's argument order.
				return new Video(item.title, item.videoThumbnail, item.url, item.label);
			}
		};
	}
}
