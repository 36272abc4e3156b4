/*
 * Holds six color strings for a layout and returns one of them by name.
 */
package renrovo.sports.data;

import java.io.Serializable;

public class Layout implements Serializable{
	
	private static final long serialVersionUID = 6961368012756457796L;
	
	public static final Layout empty = new Layout();
	/**
	 * Sets four fields to "", and the two Category fields get "" from their initializers, so
	 * Layout.empty has all six empty.
	 */
	public Layout () {
		Background = "";
		Foreground = "";
		SelectedBackground = "";
		SelectedForeground = "";
	}
	
    public String CategoryBackground = "";
	public String Background;
	public String CategoryForeground = "";	
	public String Foreground;
	public String SelectedBackground;
	public String SelectedForeground;	
	
	public String getColorFromLayout(String key){
		
		// Keys match ignoring case, and the key must not be null. An unknown key such as "border"
		// falls back to Foreground.
		if(key.equalsIgnoreCase("CategoryBackground")){
			return CategoryBackground;
		}else if (key.equalsIgnoreCase("CategoryForeground")){
			return CategoryForeground;
		}else if (key.equalsIgnoreCase("Background")){
			return Background;
		}else if (key.equalsIgnoreCase("Foreground")){
			return Foreground;		
		}else if (key.equalsIgnoreCase("SelectedBackground")){
			return SelectedBackground;	
		}else if (key.equalsIgnoreCase("SelectedForeground")){
			return SelectedForeground;		
		}
		else return Foreground;			
	}
	
	@Override
    public String toString() {
    	return "Layout(CategoryBackground=" + CategoryBackground + ", CategoryForeground=" + CategoryForeground + ", Background=" + Background +
    	        ", Foreground=" + Foreground + ", SelectedBackground=" + SelectedBackground + ", SelectedForeground=" + SelectedForeground + ")";	
	}
}
