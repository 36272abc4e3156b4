/*
 * Turns a stream of HtmlItem values into bindable properties for an HTML web view. For each item,
 * the content provider fetches the item's Uri and the formatter processes the result before
 * observeOn moves work to the UI thread. On the UI thread a usable result sets the pixel width,
 * height and urlData array; an empty one closes the overlay by its name. Setters raise
 * property-changed events for the view binder, and navigation from the view is reduced to a
 * command string for the command interpreter. dispose ends the subscription to the item stream.
 */
package com.renrovo.overlay.html;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;

import com.renrovo.core.interfaces.IOverlayNavigationManager;
import com.renrovo.diva.common.Exceptional;
import com.renrovo.diva.common.IContentProvider;
import com.renrovo.diva.interactive.UiThreadScheduler;
import com.renrovo.diva.interactive.ViewModel;
import com.renrovo.diva.reactive.Func;
import com.renrovo.diva.reactive.IDisposable;
import com.renrovo.diva.reactive.IObservable;
import com.renrovo.diva.reactive.Observables;
import com.renrovo.diva.reactive.Observer;
import com.renrovo.overlays.data.HtmlItem;
import com.renrovo.overlays.data.OverlayEntry;

import java.net.URI;

public class HtmlViewModel extends ViewModel {

	private Context context;
	private IOverlayNavigationManager navigationManager;
	private IHtmlCommandInterpreter commandHandler;
	private IContentProvider<String> contentProvider;
	private IHtmlContentFormatter contentFormatter;
	private DisplayMetrics displayMetrics;
	
	private boolean loading;
	
	/**
	 * Values set in onNext are pixels converted from dip. The initial PngEntry size in the
	 * constructor is stored without conversion.
	 */
	private int contentWidth;
	private int contentHeight;
	/**
	 * Starts as an empty array, so the view can read it before the first item arrives.
	 */
	private String[] urlData;
	
	private IObservable<HtmlItem> items;
	private IDisposable itemsSubscription;
	private String overlayName;
	
	public HtmlViewModel(Context context,
			IOverlayNavigationManager navigationManager,
			IHtmlCommandInterpreter commandHandler,
			IHtmlContentFormatter contentFormatter,
			IContentProvider<String> contentProvider,
			IObservable<HtmlItem> items,
			String overlayName,
			OverlayEntry.PngEntry initialPngEntry) {

		this.context = context;
		this.commandHandler = commandHandler;
		this.items = items;
		this.urlData = new String[0];
		this.contentFormatter = contentFormatter;
		this.contentProvider = contentProvider;
		this.overlayName = overlayName;
		this.navigationManager = navigationManager;

		// Cached once and used by getValueInPixel for every later size conversion.
		this.displayMetrics = this.context.getResources().getDisplayMetrics();
		
		// Without an initial entry, both sizes stay at 0 until the first item arrives.
		if(initialPngEntry != null) {
			setContentWidth(initialPngEntry.Width);
			setContentHeight(initialPngEntry.Height);
		}
		
		// The download and formatting in contentDataFromUrl run before observeOn, so only onNext
		// and the property updates run on the UI thread.
		itemsSubscription = Observables.from(this.items)
				.select(contentDataFromUrl)
				.observeOn(UiThreadScheduler.instance)
				.subscribe(new Observer<HtmlViewModel.ContentData>(){
			@Override
			public void onError(Exception sender) {
				super.onError(sender);
				Log.e("DBG","onError exc: " + sender);
			}
			
			@Override
			public void onNext(ContentData sender) {
				// A null ContentData means the item had an empty Uri or its fetched or formatted
				// content was empty or null.
				if(sender == null)
					HtmlViewModel.this.navigationManager.close(HtmlViewModel.this.overlayName);
				else {
					// Element order is url, page data, mime type, encoding, then an empty string.
					String[] urlData = new String[]{sender.url, sender.data, "text/html", "UTF-8", ""};
					// For example, with a display density of 2.0, a height of 100 dip becomes 200
					// pixels; the cast drops any fraction.
					setContentHeight(getValueInPixel(sender.height));
					setContentWidth(getValueInPixel(sender.width));
					HtmlViewModel.this.setUrlData(urlData);
				}
			}
		});
	}

	@Override
	public void dispose() {
		super.dispose();
		
		// The null check and reset let dispose run more than once without disposing the
		// subscription twice.
		if(itemsSubscription != null) {
			itemsSubscription.dispose();
			itemsSubscription = null;
		}
		
		items = null;
	}
	
	private static class ContentData {
		public final String url;
		public final String data;
		public final int width;
		public final int height;
		
		public ContentData(String url, String data, int width, int height) {
			this.url = url;
			this.data = data;
			this.width = width;
			this.height = height;
		}
	}
	
	/**
	 * A failed download yields "", which makes the function return null, so onNext closes the
	 * overlay.
	 */
	private Func<HtmlItem, ContentData> contentDataFromUrl = new Func<HtmlItem, ContentData>() {
		@Override
		public ContentData invoke(HtmlItem item) {
			String htmlPageData = "";
			// An empty Uri skips the download, leaving htmlPageData as "" and so producing null
			// below.
			if(!item.Uri.equals("")) {
				String htmlData = downloadHtmlPageData(item.Uri);
				htmlPageData = formatHtmlPageData(htmlData);
			}
			
			if(htmlPageData == null || htmlPageData.equals(""))
				return null;
			else
				return new ContentData(item.Uri, htmlPageData, item.width, item.height);
		}
	};
	
	/**
	 * Accepts every uri; commands are carried out in doNavigate.
	 */
	public boolean canNavigate(String uri) {
		return true;
	}
	
	public void doNavigate(String uri) {
		doCommandsFromNavigationUri(uri);
	}

	private void doCommandsFromNavigationUri(String uri) {
		String commandParamsUri = extractCommandStringFromUri(uri);
		
		Log.e("OVERLAY", "url: " + commandParamsUri);
		// The command string is run in the context of this overlay's name.
		commandHandler.doCommands(overlayName, commandParamsUri);
	}
	
	private String formatHtmlPageData(String htmlData) {
		return contentFormatter.format(htmlData);
	}
	
	private String downloadHtmlPageData(String uri) {
		Exceptional<String> maybeHtmlData = contentProvider.getContent(uri);
		if(!maybeHtmlData.hasValue()) {
			logger.error("failed getting content from '" + uri + "', exception: " + maybeHtmlData.exception());
			return "";
		}
		
		return maybeHtmlData.value();
	}
	
	private String extractCommandStringFromUri(String url) {
		try {
			String path = URI.create(url).getPath();
			if(path != null)
				url = path;
		}
		catch(Exception e) {}
		
		int index = url.indexOf("/");
		if(index>=0)
			index++;
		else //even without /, getting substring without omitting first char
			index = 0;
		
		return url.substring(index);
	}
	
	private int getValueInPixel(int dipValue) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, this.displayMetrics);		
	}
	
	/**
	 * The equality check stops change events for unchanged values. setUrlData, by contrast, raises
	 * its event on every call.
	 */
	private void setContentHeight(int value) {
		if(value == this.contentHeight)
			return;
		this.contentHeight = value;
		raisePropertyChanged("ContentHeight");
	}
	
	private void setContentWidth(int value) {
		if(value == this.contentWidth)
			return;
		this.contentWidth = value;
		raisePropertyChanged("ContentWidth");
	}
	
	private void setLoading(boolean value) {
		if(value == this.loading)
			return;
		this.loading = value;
		raisePropertyChanged("Loading");
	}
	
	private void setUrlData(String[] values) {
		this.urlData = values;
		raisePropertyChanged("UrlData");
	}
	
	public boolean isLoading() {
		return loading;
	}
	
	public int getContentWidth() {
		return contentWidth;
	}
	
	public int getContentHeight() {
		return contentHeight;
	}

	public String[] getUrlData() {
		return urlData;
	}

}
