/*
 * Extends ExtendedCategory with a slot for the home view model. The constructor only forwards its
 * three arguments to the superclass. The view model is stored and returned by plain accessors,
 * without any check.
 */
package renrovo.sports.whitelabel.data;

import com.renrovo.tdmf.Category;

import renrovo.sports.data.ExtendedCategory;
import renrovo.sports.whitelabel.viewmodels.OlympicsHomeViewModel;

import java.util.Map;

import org.joda.time.DateTime;

public class NewsHeaderCategory extends ExtendedCategory {

	private static final long serialVersionUID = -2202586835922752836L;
	
	public NewsHeaderCategory(Category category, DateTime tmsDateTime, Map<String, Object> extendedData) {
		super(category, tmsDateTime, extendedData);				
	}

	
	/**
	 * Starts as null and holds whatever was last passed to the setter.
	 */
	public OlympicsHomeViewModel olympicsHomeViewModel=null;	
	
	public OlympicsHomeViewModel getOlympicsHomeViewModel() {
		return this.olympicsHomeViewModel;
	}
	
	public void setOlympicsHomeViewModel(OlympicsHomeViewModel olympicsHomeViewModel) {
		this.olympicsHomeViewModel = olympicsHomeViewModel;
	}
	
}
