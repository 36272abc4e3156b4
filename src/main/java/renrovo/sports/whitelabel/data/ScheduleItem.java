/*
 * Copies a source Item into a schedule item that also holds a list of schedule entries and a link
 * to the home view model. Selection is delegated to that view model. The list and the view model
 * are set from outside through plain setters.
 */
package renrovo.sports.whitelabel.data;

import com.renrovo.tdmf.Item;

import renrovo.sports.data.ExtendedItem;
import renrovo.sports.whitelabel.viewmodels.OlympicsHomeViewModel;

import java.util.List;

public class ScheduleItem extends Item {
	private static final long serialVersionUID = -5173694591249939995L;

	/**
	 * Untyped list, null until setScheduleItems is called.
	 */
	public List<?> scheduleItems=null;
	
	public ScheduleItem(Item tmsItem) {	
		
		// Fields are copied by reference from tmsItem; passing null throws NullPointerException.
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
	
	
	/**
	 * Has no initializer, but as a reference field it still starts as null.
	 */
	public OlympicsHomeViewModel olympicsHomeViewModel;
	
	/**
	 * Passes the selected item on to the view model's schedule selection; it throws
	 * NullPointerException if setOlympicsHomeViewModel was never called.
	 */
	public void doSelectItemSchedule(ExtendedItem selectedExtendedItem) {
		this.olympicsHomeViewModel.doSelectItemSchedule(selectedExtendedItem);
	}

	//
	// metodi PUBBLICI MVVM
	//
	public OlympicsHomeViewModel getOlympicsHomeViewModel() {
		return this.olympicsHomeViewModel;
	}
	
	public List<?> getScheduleItems() {
		return this.scheduleItems;
	}

	
	public void setOlympicsHomeViewModel(OlympicsHomeViewModel olympicsHomeViewModel) {
		this.olympicsHomeViewModel = olympicsHomeViewModel;
	}
	

	public void setScheduleItems(List<?> scheduleItems) {
		this.scheduleItems = scheduleItems;
	}
		
}
