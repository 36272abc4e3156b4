/*
 * Supplies lists of ad entries for each roll position of a video, and an ad identifier.
 */
package com.renrovo.advertising;

import com.renrovo.diva.interactive.VideoData;

import java.util.List;

public interface IAdvertisingIdentifierProvider {

	List<String> getPrerolls(VideoData videoData);
	List<String> getMidrolls(VideoData videoData);
	List<String> getPostrolls(VideoData videoData);
	String getID();
}
