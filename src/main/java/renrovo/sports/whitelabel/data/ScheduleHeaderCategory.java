/*
 * Extends ExtendedCategory with a link to the home view model and the title of an "all schedule"
 * link. A selection handler passes the action on to the view model. A boolean getter reports
 * whether the title holds visible text.
 */
package renrovo.sports.whitelabel.data;

import com.renrovo.tdmf.Category;

import renrovo.sports.data.ExtendedCategory;
import renrovo.sports.data.ExtendedItem;
import renrovo.sports.whitelabel.viewmodels.OlympicsHomeViewModel;

import java.util.Map;

import org.joda.time.DateTime;

public class ScheduleHeaderCategory extends ExtendedCategory {
	
	private static final long serialVersionUID = -4010405640277103902L;
	
	public ScheduleHeaderCategory(Category category, DateTime tmsDateTime, Map<String, Object> extendedData) {
		super(category, tmsDateTime, extendedData);				
	}
	
	public OlympicsHomeViewModel olympicsHomeViewModel=null;
	/**
	 * Starts as null, which getExistsAllScheduleLinkTitle treats the same as a blank title.
	 */
	public String allScheduleLinkTitle=null;
	
	
	/**
	 * The view model call takes no argument, so selectedExtendedItem is not used; the view model
	 * must be set first, or a NullPointerException follows.
	 */
	public void doSelectItemAllSchedule(ExtendedItem selectedExtendedItem) {
		this.olympicsHomeViewModel.doSelectItemAllSchedule();
	}
	
	
	public String getAllScheduleLinkTitle() {
		return this.allScheduleLinkTitle;
	}
	
	/**
	 * Returns true only for a non-null title with content left after trim(): null gives false, "
	 * " gives false, and " All " gives true.
	 */
	public boolean getExistsAllScheduleLinkTitle() {
		if (this.allScheduleLinkTitle==null) {
			return false;
		} else {
			if (this.allScheduleLinkTitle.trim().equals("")) {
				return false;
			} else {
				return true;
			}
		}
	}
	
	public OlympicsHomeViewModel getOlympicsHomeViewModel() {
		return this.olympicsHomeViewModel;
	}

	public void setAllScheduleLinkTitle(String allScheduleLinkTitle) {
		this.allScheduleLinkTitle = allScheduleLinkTitle;
	}
	
	public void setOlympicsHomeViewModel(OlympicsHomeViewModel olympicsHomeViewModel) {
		this.olympicsHomeViewModel = olympicsHomeViewModel;
	}
	
	
		
}
