/*
 * Turns markup text into SocialPost objects. jsoup parses the input, each "post" element becomes
 * one post, and the element's child elements fill in its fields. The timestamp attribute is
 * converted by TimeDelta into elapsed-time text relative to the current time.
 */
package com.renrovo.diva.social.parsers;

import com.renrovo.diva.common.ILogger;
import com.renrovo.diva.common.IParser;
import com.renrovo.diva.common.NullLogger;
import com.renrovo.diva.social.models.SocialPost;
import com.renrovo.diva.social.utils.TimeDelta;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class SocialPostsParser implements IParser<List<SocialPost>> {

	public SocialPostsParser() {
		// The pattern has no zone field, so SimpleDateFormat reads timestamps in the default time
		// zone.
		parseFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH);
	}
	
	public SocialPostsParser(ILogger logger){
		this();
		this.logger = logger.getLogger(this);
	}
	
	private ILogger logger = NullLogger.instance;
	private SimpleDateFormat parseFormat;
	
	private SocialPost socialPostFromElement(Element elem)
	{
		SocialPost post = new SocialPost(); 
		
		Element el = null; 

		post.setId( elem.attr("id") );

		
		// A missing or malformed timestamp only logs a warning, and the post keeps its empty
		// elapsed time.
		try 
		{
			Date d = parseFormat.parse( elem.attr("timestamp") );
			String elapsedTime = TimeDelta.computeElapsedTimeFromNow(new Date(), d)  ;
			post.setElapsedTime(elapsedTime);
		} catch (Exception ignore) {
			logger.warning("failed parsing timestamp, invalid entry: " + elem );
		}
		
		// Each field takes the text of the first matching child only; if the child is missing, the
		// field stays empty.
		Elements msg = elem.select("msg");
		if (msg.size() > 0)
			el = msg.first();
		if (el != null)
			post.setMsg( el.text() );

		el = null;
		Elements nick = elem.select("nick");
		if (nick.size() > 0)
			el = nick.first();
		if (el != null)
			post.setNick( el.text() );

		el = null;
		Elements avatar = elem.select("avatar");
		if (avatar.size() > 0)
			el = avatar.first();
		if (el != null)
			post.setAvatarImgUrl( el.text() );

		// When postTypeID is exactly "2", the postTypeIcon text replaces the avatar URL set above.
		// If there is no postTypeIcon, the avatar stays as it was.
		el = null;
		Elements postTypeID = elem.select("postTypeID");
		if (postTypeID.size() > 0)
			el = postTypeID.first();
		if (el != null && "2".equals( el.text() ) ) {
	  		el = elem.select("postTypeIcon").first();
			if (el != null)
				post.setAvatarImgUrl( el.text() );
		}
	
		return post;
	}

	@Override
	public List<SocialPost> parse(String line) {
		
		Document doc = Jsoup.parse(line);
		
		Elements els = null;
		List<SocialPost> posts = null;
		if (doc != null){
			// Gives one post per "post" element in document order, or an empty list when there are
			// none.
			els = doc.select("post");
			posts = new ArrayList<SocialPost>(els.size());
		}
		
		if (els != null)
			for (Element el : els){
				posts.add( socialPostFromElement(el));
			}
		
		return posts;
	}
}
