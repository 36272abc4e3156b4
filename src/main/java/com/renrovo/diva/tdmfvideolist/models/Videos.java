/*
 * Wraps a list of Video; two Videos are equal when their lists are equal, meaning the same videos
 * in the same order.
 */
package com.renrovo.diva.tdmfvideolist.models;

import java.util.List;

public class Videos {
	private List<Video> listVideo;

	public Videos(List<Video> listVideo) {
		this.listVideo = listVideo;
	}

	public List<Video> getListVideo() {
		return listVideo;
	}

	public void setListVideo(List<Video> listVideo) {
		// Replaces the list reference, so hashCode and equals follow the new list from then on.
		this.listVideo = listVideo;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((listVideo == null) ? 0 : listVideo.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		Videos other = (Videos) obj;
		if (listVideo == null) {
			if (other.listVideo != null)
				return false;
		} else if (!listVideo.equals(other.listVideo))
			return false;
		return true;
	}
}
