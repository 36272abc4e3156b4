/*
 * Extends ExtendedCategory with the title of an "all videos" link and a link to the home view
 * model. The selection handler calls the view model. A boolean getter tells whether the title has
 * visible text.
 */
package renrovo.sports.whitelabel.data;

import com.renrovo.tdmf.Category;

import renrovo.sports.data.ExtendedCategory;
import renrovo.sports.data.ExtendedItem;
import renrovo.sports.whitelabel.viewmodels.OlympicsHomeViewModel;

import java.util.Map;

import org.joda.time.DateTime;

public class TopVideoHeaderCategory extends ExtendedCategory {
		
	private static final long serialVersionUID = -1939874071761824679L;
	
	//
	// costruttore
	//
	public TopVideoHeaderCategory(Category category, DateTime tmsDateTime, Map<String, Object> extendedData) {
		super(category, tmsDateTime, extendedData);				
	}

	public OlympicsHomeViewModel olympicsHomeViewModel=null;
	/**
	 * Null by default, which getExistsAllVideoLinkTitle reports as absent.
	 */
	public String allVideoLinkTitle=null;
	
	//
	// metodi publici MVVM
	//
	public void doSelectItemAllVideo(ExtendedItem selectedExtendedItem) {
		this.olympicsHomeViewModel.doSelectItemAllVideo();
	}
	
	public String getAllVideoLinkTitle() {
		return this.allVideoLinkTitle;
	}
	
	/**
	 * Trims before testing, so a title of only spaces counts as missing: null gives false, "  "
	 * gives false, and "Videos" gives true.
	 */
	public boolean getExistsAllVideoLinkTitle() {
		if (this.allVideoLinkTitle==null) {
			return false;
		} else {
			if (this.allVideoLinkTitle.trim().equals("")) {
				return false;
			} else {
				return true;
			}
		}
	}
	
	public OlympicsHomeViewModel getOlympicsHomeViewModel() {
		return this.olympicsHomeViewModel;
	}

	public void setAllVideoLinkTitle(String allVideoLinkTitle) {
		this.allVideoLinkTitle = allVideoLinkTitle;
	}
	
	public void setOlympicsHomeViewModel(OlympicsHomeViewModel olympicsHomeViewModel) {
		this.olympicsHomeViewModel = olympicsHomeViewModel;
	}
		

}
