/*
 * Holds an assigned and a total count as strings for serialization, exposing them as ints.
 */
package renrovo.sports.data;

import java.io.Serializable;

public class ProgressBar implements Serializable {

	private static final long serialVersionUID = 3670915362934171727L;
	
	public static final ProgressBar empty = new ProgressBar();
	
	public String Assigned = "";	
	public String Total = "";	


	/**
	 * Assigned must hold base-10 integer text such as "12"; the default "" or any other text makes
	 * Integer.parseInt throw NumberFormatException.
	 */
	public int getAssigned() {		
		return Integer.parseInt(Assigned);
	}

	public int getTotal() {		
		return Integer.parseInt(Total);
	}	
	
	public void setAssigned(String assigned) {
		Assigned = assigned;
	}
	
	public void setTotal(String total) {
		Total = total;
	}	
	
	@Override
	public String toString() {
		return "ProgressBar(Assigned=" + this.Assigned + ", Total=" + this.Total + ")";
	}

}
