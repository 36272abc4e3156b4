/*
 * Re-types a feed Item as a sponsor entry by copying the source's fields into a new instance,
 * adding no state of its own.
 */
package renrovo.sports.data;

import com.renrovo.tdmf.Item;

public class SponsorItem extends Item {	
	private static final long serialVersionUID = 2227151679796277314L;

	/**
	 * Field references are copied, so mutable values stay shared with the source item.
	 */
	public SponsorItem (Item item) {
		this.ID = item.ID;
		this.Title = item.Title;
		this.Subtitle = item.Subtitle;
		this.Description = item.Description;
		this.Category_2 = item.Category_2;
		this.DateTime = item.DateTime;
		this.Url = item.Url;
		this.ContentType = item.ContentType;
		this.LinkTitle = item.LinkTitle;
		this.States = item.States;
		this.Behaviors = item.Behaviors;
		this.StateLabel = item.StateLabel;
		this.Images = item.Images;
		this.Extensions = item.Extensions;	
	}
}
