/*
 * Copies a source Item into a news item that also carries a list of entries and a link to the home
 * view model. The two actions pass the chosen item to that view model. Set the view model before
 * calling either action.
 */
package renrovo.sports.whitelabel.data;

import com.renrovo.tdmf.Item;

import renrovo.sports.data.ExtendedItem;
import renrovo.sports.whitelabel.viewmodels.OlympicsHomeViewModel;

import java.util.List;

public class NewsItem extends Item {
	private static final long serialVersionUID = 2690445580659701943L;

	/**
	 * Untyped list that is filled only through the setter; until then it is null.
	 */
	public List<?> newsItems=null;

	/**
	 * Copies fourteen fields from tmsItem by reference, so object-valued fields stay shared with
	 * the source; a null argument throws NullPointerException.
	 */
	public NewsItem(Item tmsItem) {	
		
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
	 * Forwards the item to the view model's save-for-later action; with the view model still null
	 * this throws NullPointerException.
	 */
	public void doSaveForLater(ExtendedItem selectedExtendedItem) {
		this.olympicsHomeViewModel.doSaveForLater(selectedExtendedItem);
	}

	/**
	 * Routes to the view model's doSelectItemDoubleList, not to a news-specific method; this also
	 * fails if the view model is null.
	 */
	public void doSelectItemNews(ExtendedItem selectedExtendedItem) {
		this.olympicsHomeViewModel.doSelectItemDoubleList(selectedExtendedItem);
	}

	//
	// metodi PUBBLICI MVVM
	//
	public List<?> getNewsItems() {
		return this.newsItems;
	}

	public OlympicsHomeViewModel getOlympicsHomeViewModel() {
		return this.olympicsHomeViewModel;
	}
	
	public void setNewsItems(List<?> newsItems) {
		this.newsItems = newsItems;
	}
	
	public void setOlympicsHomeViewModel(OlympicsHomeViewModel olympicsHomeViewModel) {
		this.olympicsHomeViewModel = olympicsHomeViewModel;
	}
		
}
