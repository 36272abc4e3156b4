/*
 * Marks an ExtendedCategory as a sponsor header, passing the category, its refresh time and extra
 * parameters straight to the parent with no added state.
 */
package renrovo.sports.data;

import com.renrovo.tdmf.Category;

import java.util.Map;

import org.joda.time.DateTime;

public class SponsorItemHeaderCategory extends ExtendedCategory {
	private static final long serialVersionUID = -1259030796308491455L;
	
	public SponsorItemHeaderCategory (Category category, DateTime refreshAt, Map<String, Object> additionsParameters) {
		super(category, refreshAt, additionsParameters);
	}
}
