/*
 * Immutable value describing one play-by-play entry: when it happened, how that time is shown, its
 * text, subtype, image resource id and two display flags. The constructor sets every field once.
 * equals compares all seven fields and treats two nulls as equal for the object fields. hashCode
 * mixes the same seven, so equal entries always hash alike.
 */
package com.renrovo.diva.playbyplay.models;

import org.joda.time.Instant;

public class PlayByPlay {
	private final int imageResource;
	private final Instant eventTime;
	private final String eventTimeRepresentation;
	private final String description;
	private final String subType;
	private final boolean navigable;
	private final boolean sticky;

	/**
	 * Argument order differs from field order: the image resource comes sixth and the subtype
	 * last.
	 */
	public PlayByPlay(Instant eventTime, String eventTimeRepresentation, String description, boolean navigable, boolean sticky , int imageResource, String subType) {
		this.eventTime = eventTime;
		this.eventTimeRepresentation = eventTimeRepresentation;
		this.description = description;
		this.imageResource = imageResource;
		this.navigable=navigable;
		this.sticky=sticky;
		this.subType=subType;
	}
	
	@Override
	public boolean equals(Object obj) {
	
		if (this == obj)
            return true;

        if (obj == null)
            return false;

        // An exact class match rather than instanceof, so a subclass instance never equals a base
        // instance.
        if (getClass() != obj.getClass())
            return false;
        
        PlayByPlay other = (PlayByPlay) obj;

        if (description == null) {
            if (other.getDescription() != null)
                return false;
        } else if (!description.equals(other.getDescription()))
            return false;

        if (subType == null) {
            if (other.getSubtype() != null)
                return false;
        } else if (!subType.equals(other.getSubtype()))
            return false;
        
        if (eventTime == null) {
            if (other.getEventTime() != null)
                return false;
        } else if (!eventTime.equals(other.getEventTime()))
            return false;
        
        if (eventTimeRepresentation == null) {
            if (other.getEventTimeRepresentation() != null)
                return false;
        } else if (!eventTimeRepresentation.equals(other.getEventTimeRepresentation()))
            return false;
        
        // The getter returns a boxed Integer, which is unboxed here, so the comparison is numeric.
        if (imageResource != other.getImageResource())
                return false;
        
        if (navigable != other.isNavigable())
            return false;
        if (sticky != other.isSticky())
            return false;
        
        return true;
	}

	public String getDescription() {
		return description;
	}
	
	public Instant getEventTime() {
		return eventTime;
	}
	
	public String getEventTimeRepresentation() {
		return eventTimeRepresentation;
	}
	
	public Integer getImageResource() {
		return imageResource;
	}
	
	public String getSubtype() { return  subType; }

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Each field is folded in with multiplier 31, with null counting as 0; for the first field
		// d the result goes from 1 to 31*1 + d.hashCode().
		result = prime * result + ((description == null) ? 0 : description.hashCode());
		result = prime * result + ((eventTime == null) ? 0 : eventTime.hashCode());
		result = prime * result + ((eventTimeRepresentation == null) ? 0 : eventTimeRepresentation.hashCode());
		result = prime * result + ((subType == null) ? 0 : subType.hashCode());
		result = prime * result + imageResource;
		// 1231 and 1237 are the values Boolean.hashCode gives for true and false.
		result = prime * result + (navigable ? 1231 : 1237);
		result = prime * result + (sticky ? 1231 : 1237);
		return result;
	}
	
	public Boolean isNavigable() {
		return navigable;
	}

	public Boolean isSticky() { return sticky; }
	
	public boolean isTimeRepresentationPresent()
	{
		// True for any text other than the empty string; the representation must be non-null,
		// since equals is called on it.
		if((!eventTimeRepresentation.equals("")))				
			return true;
		else
			return false;			
	}

	@Override
	public String toString() {
		// The subtype is not part of this text.
		return "PlayByPlay [mEventTime=" + eventTime + ", mEventTimeRepresentation=" + eventTimeRepresentation + ", mDescription=" + description + ", mImageResource=" + imageResource + ", mNavigable=" + navigable + ", mSticky=" + sticky + "]";
	}
}
