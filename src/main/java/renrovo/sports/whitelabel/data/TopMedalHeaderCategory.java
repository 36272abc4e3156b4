/*
 * Extends ExtendedCategory with the title of an "all medals" link and a link to the home view
 * model. A selection handler passes the action on to that view model. A getter reports whether the
 * title has visible text.
 */
package renrovo.sports.whitelabel.data;

import com.renrovo.tdmf.Category;

import renrovo.sports.data.ExtendedCategory;
import renrovo.sports.data.ExtendedItem;
import renrovo.sports.whitelabel.viewmodels.OlympicsHomeViewModel;

import java.util.Map;

import org.joda.time.DateTime;

//
// classe per la gestione dell'item
//
public class TopMedalHeaderCategory extends ExtendedCategory {
		
	private static final long serialVersionUID = -2202586835922752836L;
	/**
	 * Starts as an empty string instead of null; both make getExistsAllMedalLinkTitle return
	 * false.
	 */
	public String allMedalLinkTitle="";	
		
	public String getAllMedalLinkTitle() {
		return this.allMedalLinkTitle;
	}
	
	public void setAllMedalLinkTitle(String allMedalLinkTitle) {
		this.allMedalLinkTitle = allMedalLinkTitle;
	}
		
	//
	// costruttore
	//
	public TopMedalHeaderCategory(Category category, DateTime tmsDateTime, Map<String, Object> extendedData) {
		super(category, tmsDateTime, extendedData);				
	}
	
	public OlympicsHomeViewModel olympicsHomeViewModel=null;
	
	/**
	 * Ignores selectedExtendedItem, because the view model method takes no argument; it needs the
	 * view model to be set, or it throws NullPointerException.
	 */
	public void doSelectItemAllMedal(ExtendedItem selectedExtendedItem) {
		this.olympicsHomeViewModel.doSelectItemAllMedal();
	}
	
	
	/**
	 * A null title or one that is blank after trim() gives false: for example, "" and "   " give
	 * false, while "Medals" gives true.
	 */
	public boolean getExistsAllMedalLinkTitle() {
		if (this.allMedalLinkTitle==null) {
			return false;
		} else {
			if (this.allMedalLinkTitle.trim().equals("")) {
				return false;
			} else {
				return true;
			}
		}
	}
	
	public OlympicsHomeViewModel getOlympicsHomeViewModel() {
		return this.olympicsHomeViewModel;
	}
	
	public void setOlympicsHomeViewModel(OlympicsHomeViewModel olympicsHomeViewModel) {
		this.olympicsHomeViewModel = olympicsHomeViewModel;
	}
	
			
}
