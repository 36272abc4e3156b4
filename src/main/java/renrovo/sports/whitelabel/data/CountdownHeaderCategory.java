/*
 * Wraps a category, its date-time and a map of extra data by handing all three to the
 * ExtendedCategory constructor, and adds no state or behaviour of its own.
 */
package renrovo.sports.whitelabel.data;

import com.renrovo.tdmf.Category;

import renrovo.sports.data.ExtendedCategory;

import java.util.Map;

import org.joda.time.DateTime;

public class CountdownHeaderCategory extends ExtendedCategory {
		
	private static final long serialVersionUID = -1939874071761824679L;
	
	//
	// costruttore
	//
	public CountdownHeaderCategory(Category category, DateTime tmsDateTime, Map<String, Object> extendedData) {
		super(category, tmsDateTime, extendedData);				
	}

}
