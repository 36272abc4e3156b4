/*
 * Copies a source Item into a video item that also holds a list of video entries and a link to the
 * home view model. Selecting an item passes it to that view model. Both the list and the view
 * model are assigned through setters after construction.
 */
package renrovo.sports.whitelabel.data;

import com.renrovo.tdmf.Item;

import renrovo.sports.data.ExtendedItem;
import renrovo.sports.whitelabel.viewmodels.OlympicsHomeViewModel;

import java.util.List;

public class TopVideoItem extends Item {
	private static final long serialVersionUID = -413757298927868L;

	/**
	 * Untyped list, null until setTopVideoItems is called.
	 */
	public List<?> topVideoItems=null;

	/**
	 * Fields are copied by reference, so object-valued ones stay shared with tmsItem; a null
	 * tmsItem throws NullPointerException.
	 */
	public TopVideoItem(Item tmsItem) {	
		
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
	 * Delegates to the view model's top-video selection; with no view model set, this throws
	 * NullPointerException.
	 */
	public void doSelectItemTopVideo(ExtendedItem selectedExtendedItem) {
		this.olympicsHomeViewModel.doSelectItemTopVideo(selectedExtendedItem);
	}

	public void setOlympicsHomeViewModel(OlympicsHomeViewModel olympicsHomeViewModel) {
		this.olympicsHomeViewModel = olympicsHomeViewModel;
	}
	
	//
	// metodi PUBBLICI MVVM
	public OlympicsHomeViewModel getOlympicsHomeViewModel() {
		return this.olympicsHomeViewModel;
	}
	
	public List<?> getTopVideoItems() {
		return this.topVideoItems;
	}

	public void setTopVideoItems(List<?> topVideoItems) {
		this.topVideoItems = topVideoItems;
	}
		
}
