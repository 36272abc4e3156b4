/*
 * Immutable entry for the timeline tap bar, holding label text, game clock text, an event instant,
 * an icon resource id and a subtype. Equality and hashing cover text, game time, icon and subtype
 * but not the event instant, so two entries that differ only in their instant compare equal and
 * hash alike.
 */
package com.renrovo.diva.timeline.models;

import org.joda.time.Instant;

public class TimelineTapBarEntry   {
	private final Instant eventTime;
	private final String  text, gameTime;
	private final int     imageResource;
	private final String subtype;
    
	public TimelineTapBarEntry(String text, String gameTime, Instant time, int imageResourceId, String subtype)  {	
		this.eventTime = time;
		this.text = text;
		this.gameTime = gameTime;
		this.imageResource = imageResourceId;
		this.subtype = subtype;
	}
	
	public Instant getEventTime()  { return eventTime; }
	public String getText()  { return text; }
	public String getGameTime()  { return gameTime; }
	public int  getImageResource() { return imageResource; }
	public String getSubtype() {return subtype;}
	
	/**
	 * True when gameTime is anything other than the empty string; gameTime must be non-null here,
	 * or the equals call throws.
	 */
	public boolean isTimePresent(){
		if(!gameTime.equals("")){
			return true;
		}
		return false;
		
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Null fields contribute 0, matching the null handling in equals.
		result = prime * result + ((gameTime == null) ? 0 : gameTime.hashCode());
		result = prime * result + ((subtype == null) ? 0 : subtype.hashCode());
		result = prime * result + imageResource;
		result = prime * result + ((text == null) ? 0 : text.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Requires an exact class match, so a subclass instance never equals a base-class
		// instance.
		if (getClass() != obj.getClass())
			return false;
		TimelineTapBarEntry other = (TimelineTapBarEntry) obj;
			if (gameTime == null) {
				if (other.gameTime != null)
					return false;
			} else if (!gameTime.equals(other.gameTime))
				return false;
		if (subtype == null) {
			if (other.subtype != null)
				return false;
		} else if (!subtype.equals(other.subtype))
			return false;
		if (imageResource != other.imageResource)
			return false;
		if (text == null) {
			if (other.text != null)
				return false;
		} else if (!text.equals(other.text))
			return false;
		return true;
	}
	
}
