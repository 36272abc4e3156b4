/*
 * Copies a source Item into a medal item that also carries a list of medal entries and a link to
 * the home view model. Selecting an item hands it to that view model. The list and the view model
 * are set from outside before use.
 */
package renrovo.sports.whitelabel.data;

import com.renrovo.tdmf.Item;

import renrovo.sports.data.ExtendedItem;
import renrovo.sports.whitelabel.viewmodels.OlympicsHomeViewModel;

import java.util.List;

public class TopMedalItem extends Item {
	private static final long serialVersionUID = 1927151679796277314L;

	/**
	 * Untyped list, null until setMedalItems assigns it.
	 */
	public List<?> medalItems=null;

	/**
	 * Copies fourteen fields by reference, so objects are shared with tmsItem; a null tmsItem
	 * throws NullPointerException.
	 */
	public TopMedalItem(Item tmsItem) {	
		
		ID = tmsItem.ID;
		Title = tmsItem.Title;
		Subtitle = tmsItem.Subtitle;
		Description = tmsItem.Description;
		Category_2 = tmsItem.Category_2;
		DateTime = tmsItem.DateTime;
		Url = tmsItem.Url;
		ContentType = tmsItem.ContentType;	
		LinkTitle = tmsItem.LinkTitle;	
		States = tmsItem.States;
		Behaviors = tmsItem.Behaviors;
		StateLabel = tmsItem.StateLabel;		
		Images = tmsItem.Images;
		Extensions = tmsItem.Extensions;

	}
	
	public OlympicsHomeViewModel olympicsHomeViewModel=null;
	
	/**
	 * Forwards the selected item to the view model's medal selection; this fails with
	 * NullPointerException while the view model is still null.
	 */
	public void doSelectItemMedal(ExtendedItem selectedExtendedItem) {
		this.olympicsHomeViewModel.doSelectItemMedal(selectedExtendedItem);
	}

	//
	// metodi PUBBLICI MVVM
	//
	public List<?> getMedalItems() {
		return this.medalItems;
	}

	public OlympicsHomeViewModel getOlympicsHomeViewModel() {
		return this.olympicsHomeViewModel;
	}

	public void setMedalItems(List<?> medalItems) {
		this.medalItems = medalItems;
	}

	public void setOlympicsHomeViewModel(OlympicsHomeViewModel olympicsHomeViewModel) {
		this.olympicsHomeViewModel = olympicsHomeViewModel;
	}
		
}
