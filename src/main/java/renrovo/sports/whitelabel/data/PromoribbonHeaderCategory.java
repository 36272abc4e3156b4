/*
 * Wraps a category, its date-time and extra-data map by passing them unchanged to the
 * ExtendedCategory constructor, with no added state.
 */
package renrovo.sports.whitelabel.data;

import com.renrovo.tdmf.Category;

import renrovo.sports.data.ExtendedCategory;

import java.util.Map;

import org.joda.time.DateTime;

public class PromoribbonHeaderCategory extends ExtendedCategory {

	private static final long serialVersionUID = -1159030796308491455L;
	
	public PromoribbonHeaderCategory(Category category, DateTime tmsDateTime, Map<String, Object> extendedData) {
		super(category, tmsDateTime, extendedData);				
	}
			
}
