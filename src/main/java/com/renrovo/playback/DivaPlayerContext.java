/*
 * Holds one snapshot of player positions: start, current and end as shaped by a behavior, plus the
 * raw video start and end bounds. The three-argument constructor copies start and end into the
 * video bounds. Equality and hashing use only start, current and end, so contexts that differ only
 * in video bounds compare equal.
 */
package com.renrovo.playback;

import java.util.Objects;

public class DivaPlayerContext<P> {

	private P startPosition;
	private P endPosition;
	private P position;
	private P videoStartPosition;
	private P videoEndPosition;

	public DivaPlayerContext(P startPosition, P position, P endPosition) {
		this.startPosition = startPosition;
		this.position = position;
		this.endPosition = endPosition;
        this.videoStartPosition = startPosition;
		this.videoEndPosition = endPosition;
	}

	public DivaPlayerContext(P startPosition, P position, P endPosition,
			P videoStartPosition, P videoEndPosition) {
		this.startPosition = startPosition;
		this.position = position;
		this.endPosition = endPosition;
		this.videoStartPosition = videoStartPosition;
		this.videoEndPosition = videoEndPosition;
	}

	public P getStartPosition() {
		return startPosition;
	}
	public P getEndPosition() {
		return endPosition;
	}
	public P getCurrentPosition() {
		return position;
	}
	public P getVideoStartPosition() {
		return videoStartPosition;
	}
	public P getVideoEndPosition() {
		return videoEndPosition;
	}

	@Override
	public boolean equals(Object other) {

		if (other == null) {
			return false;
		}

		if (! other.getClass().equals(this.getClass())) {
			// For a different class, the other object's equals decides.
			return other.equals(this);
		}

		DivaPlayerContext<P> castOther = (DivaPlayerContext<P>)other;

		if (castOther.startPosition.equals(this.startPosition) &&
                castOther.position.equals(this.position) &&
				castOther.endPosition.equals(this.endPosition)) {

			return true;
		}

		return false;
	}

	@Override
	public int hashCode() {
		// Hashes the same three fields that equals compares, so equal contexts have equal hashes.
		return Objects.hash(startPosition, position, endPosition);
	}
}
