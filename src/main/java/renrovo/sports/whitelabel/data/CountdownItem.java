/*
 * Builds an Item subtype by copying fourteen public fields from an existing Item and adds nothing
 * else.
 */
package renrovo.sports.whitelabel.data;

import com.renrovo.tdmf.Item;

public class CountdownItem extends Item {
	private static final long serialVersionUID = -413757298927868L;
		
	public CountdownItem(Item tmsItem) {	
		
		// Each assignment copies a reference, so object-valued fields stay shared with tmsItem; a
		// null tmsItem throws NullPointerException here.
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
	
}
