/*
 * Wraps a feed Item as a news-list entry that also carries its child items and a
 * NewsListViewModel. Save and open actions on a child are forwarded to that view model, so
 * setViewModel must run before either action.
 */
package renrovo.sports.data;

import android.util.Log;

import com.renrovo.tdmf.Item;

import renrovo.sports.viewmodels.editorial.NewsListViewModel;

import java.util.List;

public class NewsListItem extends Item {	
	private static final long serialVersionUID = -1098671075936806240L;
	
	public List<?> newsListItems;
	public NewsListViewModel viewModel;
	
	/**
	 * Copies the source item's field references, so mutable values such as image and state
	 * collections are shared rather than duplicated.
	 */
	public NewsListItem (Item item) {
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
	
	public void doSaveForLater(ExtendedItem extendedNewsItem) {
		viewModel.doSaveForLater(extendedNewsItem);		
	}	
	
	public void doSelectItemNewsList(ExtendedItem extendedNewsItem) {
		viewModel.doGoToDetail(extendedNewsItem);		
	}	

	public List<?> getNewsListItems() {
		
		// Every element must be an ExtendedItem, or the cast fails with ClassCastException; the
		// loop only logs titles before returning the same list.
		for (ExtendedItem temp : (List<ExtendedItem>)this.newsListItems)
			Log.d("NewsListItem", "getNewsListItems " + this.ID + " " + temp.Title);		
		
		return this.newsListItems;
	}	
	
	public NewsListViewModel getViewModel() {
		return viewModel;
	}

	public void setNewsListItems(List<?> newsListItems) {
		this.newsListItems = newsListItems;
	}

	public void setViewModel(NewsListViewModel viewModel) {
		this.viewModel = viewModel;
	}

}
