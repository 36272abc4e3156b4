/*
 * Serializable holder for rank, mark and record text, each defaulting to an empty string.
 */
package renrovo.sports.data;

import java.io.Serializable;

public class Result implements Serializable {

	private static final long serialVersionUID = 3670915362934171727L;
	
	/**
	 * One shared instance; its fields are public, so changing them changes it for every holder.
	 */
	public static final Result empty = new Result();
	
	public String Rank = "";	
	public String Mark = "";	
	public String Record = "";		


	public String getRank() {		
		return Rank;
	}

	public String getMark() {		
		return Mark;
	}	
	
	public String getRecord() {		
		return Record;
	}	
	
	public void setRank(String rank) {
		Rank = rank;
	}
	
	public void setMark(String mark) {
		Mark = mark;
	}	
	
	public void setRecord(String record) {
		Record = record;
	}		

}
