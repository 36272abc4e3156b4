/*
 * Chapter value holding an id, a title and a begin instant, with equality and hashing over all
 * three fields. Fields are set only in the constructors, and the public constructor takes any
 * values, including nulls, as given.
 */
package com.renrovo.diva.chapters.data;

import com.renrovo.diva.interactive.ViewModel;

import org.joda.time.Instant;

public class ChapterItem extends ViewModel {

	@SuppressWarnings("unused")
	private Instant begin;
	private String id;
	@SuppressWarnings("unused")
	private String title;
	
	/**
	 * Both sentinels come from the private constructor with empty id and title and the epoch
	 * instant, so equals and hashCode treat Empty and Invalid as the same value; telling them
	 * apart needs a reference comparison.
	 */
	public static final ChapterItem Empty = new ChapterItem();
	public static final ChapterItem Invalid = new ChapterItem();
	
	private ChapterItem() {
		title = "";
		id = "";
		begin = new Instant(0);
	}
	
	public ChapterItem(String id, String title, Instant begin) {
		this.id = id;
		this.title = title;
		this.begin = begin;
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Combines id, begin and title using the 31 multiplier, with a null field counting as 0,
		// so it agrees with equals, which compares the same three fields.
		result = prime * result + ((id == null) ? 0 : id.hashCode());
		result = prime * result + ((begin == null) ? 0 : begin.hashCode());
		result = prime * result + ((title == null) ? 0 : title.hashCode());
		return result;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		ChapterItem other = (ChapterItem) obj;
		if (id == null) {
			if (other.id != null) {
				return false;
			}
		} else if (!id.equals(other.id)) {
			return false;
		}
		if (begin == null) {
			if (other.begin != null) {
				return false;
			}
		} else if (!begin.equals(other.begin)) {
			return false;
		}
		if (title == null) {
			if (other.title != null) {
				return false;
			}
		} else if (!title.equals(other.title)) {
			return false;
		}
		return true;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		return "ActionItem id = " + id + ", title = " + title + ", beginTimeCode = " + begin;
	}

	/**
	 * @return the timecode
	 */
	public Instant getBegin() {
		return begin;
	}

	/**
	 * @return the id
	 */
	public String getId() {
		return id;
	}

	/**
	 * @return the title
	 */
	public String getTitle() {
		return title;
	}

}
