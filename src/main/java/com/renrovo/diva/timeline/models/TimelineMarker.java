/*
 * Immutable marker pairing a normalised position along the timeline with a drawable resource id;
 * equality and hashing use the exact bit pattern of the position together with the id.
 */
package com.renrovo.diva.timeline.models;

public class TimelineMarker {

	private final float mNormalPosition;
	private final int mImageResource;

	public TimelineMarker(float normalPosition, int imageResource) {
	
		mNormalPosition = normalPosition;
		mImageResource = imageResource;
	}
		
	public Float getPosition() {
		return mNormalPosition;
	}
	
	/**
	 * Returned boxed; comparing it with an int unboxes it.
	 */
	public Integer getImageResource() {
		return mImageResource;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + mImageResource;
		// floatToIntBits makes NaN equal to itself and keeps 0.0 and -0.0 distinct, matching
		// equals.
		result = prime * result + Float.floatToIntBits(mNormalPosition);
		return result;
	}

    @Override
    public boolean equals(Object otherObj) {
        if (otherObj instanceof TimelineMarker) {
            if (this == otherObj) {
                return true;
            }
            if (otherObj == null) {
                return false;
            }
			TimelineMarker otherMarker = (TimelineMarker) otherObj;

			return (mImageResource == otherMarker.getImageResource()
					&& Float.floatToIntBits(mNormalPosition) == Float.floatToIntBits(otherMarker.getPosition())
					&& mImageResource == otherMarker.getImageResource());
        }

        return false;
    }
}
