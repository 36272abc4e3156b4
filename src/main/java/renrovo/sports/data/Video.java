/*
 * Serializable video descriptor with identity, URL, content type, state flags, a label and a
 * start/end window; hasState checks the flags and the no-arg constructor supplies the defaults
 * behind Video.empty.
 */
package renrovo.sports.data;

import java.io.Serializable;
import java.util.Arrays;

import org.joda.time.DateTime;

public class Video implements Serializable {
	
	private static final long serialVersionUID = -4050149014159477981L;
	
	public static final Video empty = new Video();
	
	public String ID;
	public String Url;
	public String ContentType;
	public String[] States;
	public String StateLabel;

    public DateTime StartTime;
    public DateTime EndTime;
	
	/**
	 * Gson uses this no-arg constructor, so fields absent from the JSON keep these non-null
	 * defaults.
	 */
	public Video() {
		this.ID = "";
		this.Url = "";
		this.ContentType = "";
		this.States = new String[0];
		this.StateLabel = "";
        this.StartTime = new DateTime(0L);
        this.EndTime = new DateTime(0L);
	}
	
	public Video(String id, String url, String contentType, String[] states, String stateLabel,
                 DateTime startTime, DateTime endTime) {
		this.ID = id;
		this.Url = url;
		this.ContentType = contentType;
		this.States = states;
		this.StateLabel = stateLabel;
        this.StartTime = startTime;
        this.EndTime = endTime;
	}	
	
	/**
	 * Linear, case-sensitive match against each entry; States and its entries must be non-null,
	 * and the empty default array gives false.
	 */
	public boolean hasState(String state) {
		for (String temp : this.States)
			if (temp.equals(state))
				return true;
		
		return false;
	}
	
	@Override
	public String toString() {
		return "Video(ID=" + this.ID + ", StartTime=" + this.StartTime + ", EndTime=" + this.EndTime + ", Url=" + this.Url + ", ContentType=" + this.ContentType + ", States=" + Arrays.deepToString(this.States) + ", StateLabel=" + this.StateLabel +  ")";
	}

}
