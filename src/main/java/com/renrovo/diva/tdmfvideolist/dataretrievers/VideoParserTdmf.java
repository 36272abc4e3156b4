/*
 * Parses a TDMF playlist into Videos using its own TDMFMessageParser and extension service, and
 * keeps only the items of the "content" section. Each item's title, URL and state label carry
 * over. Its image URL is picked by the configured image tag and size identifier.
 */
package com.renrovo.diva.tdmfvideolist.dataretrievers;

import com.renrovo.diva.common.IParser;
import com.renrovo.diva.common.Iterables;
import com.renrovo.diva.reactive.Func;
import com.renrovo.diva.tdmf.Item;
import com.renrovo.diva.tdmf.TDMFExtensionService;
import com.renrovo.diva.tdmf.TDMFMessage;
import com.renrovo.diva.tdmf.TDMFMessageParser;
import com.renrovo.diva.tdmfvideolist.models.Video;
import com.renrovo.diva.tdmfvideolist.models.Videos;

public class VideoParserTdmf implements IParser<Videos> {

	private IParser<TDMFMessage> mBaseParser;
	private String mImageTag;
	private TDMFExtensionService mExtensionService;
	private String mImageSizeIdentifier;

	public VideoParserTdmf(String pTag, String pImageSizeIdentifier) {
		mExtensionService = new TDMFExtensionService();
		mBaseParser = new TDMFMessageParser(mExtensionService);

		mImageTag = pTag;
		mImageSizeIdentifier = pImageSizeIdentifier;
	}

	@Override
	public Videos parse(String playLists) {
		TDMFMessage msg = mBaseParser.parse(playLists);
		return new Videos(Iterables.monoFrom(msg.getSection(CONTENT).Items)
				.select(videoFromItem(mImageTag, mImageSizeIdentifier)).toList());
	}

	private static String CONTENT = "content";

	private static Func<Item, Video> videoFromItem(final String pTag, final String pImageSizeIdentifier) {
		return new Func<Item, Video>() {
			@Override
			public Video invoke(Item item) {
				// imageFor selects the image by tag and size; that image's Url becomes the Video's
				// image URL, while the item's own Url becomes the video URL.
				return new Video(item.Title, item.imageFor(pTag, pImageSizeIdentifier).Url, item.Url, item.StateLabel);
			}
		};
	}

}
