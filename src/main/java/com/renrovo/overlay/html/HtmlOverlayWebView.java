/*
 * A WebView that hands page start, page finish, load errors and link clicks to four replaceable
 * ICommand hooks instead of loading links itself, keeps a transparent background, and loads
 * content picked by the length of a string array. Every constructor runs setupClient, which
 * installs the client and fixes the web settings.
 */
package com.renrovo.overlay.html;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.renrovo.diva.binding.interfaces.ICommand;

public class HtmlOverlayWebView extends WebView {

	public HtmlOverlayWebView(Context context) {
		super(context);
		setupClient();
	}
	public HtmlOverlayWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setupClient();
	}
	public HtmlOverlayWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setupClient();
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
	}

	/**
	 * Each hook setter stores ICommand.empty in place of null, so the client callbacks can call
	 * canExecute without a null check.
	 */
	private ICommand pageStart = ICommand.empty;
	public ICommand getPageStart() {
		return pageStart;
	}
	public void setPageStart(ICommand value) {
		if (value == null) { pageStart = ICommand.empty; }
		else pageStart = value;
	}

	private ICommand pageFinish = ICommand.empty;
	public ICommand getPageFinish() {
		return pageFinish;
	}
	public void setPageFinish(ICommand value) {
		if (value == null) { pageFinish = ICommand.empty; }
		else pageFinish = value;
	}

	private ICommand failed = ICommand.empty;
	public ICommand getFailed() {
		return failed;
	}
	public void setFailed(ICommand value) {
		if (value == null) { failed = ICommand.empty; }
		else failed = value;
	}

	private ICommand navigate = ICommand.empty;
	public ICommand getNavigate() {
		return navigate;
	}
	public void setNavigate(ICommand value) {
		if (value == null) { navigate = ICommand.empty; }
		else navigate = value;
	}


	private String[] currentUrlData;

	public String[] getUrlData() {
		return currentUrlData;
	}

	/**
	 * Null becomes an empty array. Lengths 1 and 2 load the first entry as a URL, 3 calls
	 * loadData(data, mimeType, encoding), 5 calls loadDataWithBaseURL(baseUrl, data, mimeType,
	 * encoding, historyUrl), and other lengths only store the array; for example, {"<p>hi</p>",
	 * "text/html", "utf-8"} goes to loadData.
	 */
	public void setUrlData(String[] urlData) {
		if (urlData == null) urlData = new String[0];
		currentUrlData = urlData;
		switch (urlData.length) {
		case 1: loadUrl(urlData[0]); break;
		case 2: loadUrl(urlData[0]); break;
		case 3: loadData(urlData[0], urlData[1], urlData[2]); break;
		case 5: loadDataWithBaseURL(urlData[0], urlData[1], urlData[2], urlData[3], urlData[4]); break;
		default:
			break;
		}
	}


	@SuppressLint({"NewApi", "SetJavaScriptEnabled"})
	private void setupClient() {
		currentUrlData = new String[0];
		// Each hook fires only when its canExecute accepts the URL.
		WebViewClient webViewClient = new WebViewClient() {

			  @Override
			  public void onPageFinished(WebView view, String url) {
				if (pageFinish.canExecute(url)) pageFinish.execute(url);
				// Colour 0 is fully transparent and is set again after each page event.
				setBackgroundColor(0);
			  }

			  @Override
			  public void onPageStarted(WebView view, String url, Bitmap favicon) {
				if (pageStart.canExecute(url)) pageStart.execute(url);
				setBackgroundColor(0);
			  }

			  @Override
			  public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				  if (failed.canExecute(failingUrl)) failed.execute(failingUrl);
			  }

			  @Override
			    public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (navigate.canExecute(url)) navigate.execute(url);
				setBackgroundColor(0);
				// Returning true stops the WebView from loading the URL, so link clicks only reach
				// the navigate command.
				return true;
			  }

		};

		WebSettings webSettings = this.getSettings();

		webSettings.setJavaScriptEnabled(true);

		webSettings.setJavaScriptCanOpenWindowsAutomatically(false);
		webSettings.setAllowFileAccess(false);

		webSettings.setBuiltInZoomControls(false);
        // setDisplayZoomControls exists only from API level 11, hence the version check.
        if (Build.VERSION.SDK_INT >= 11)
		    webSettings.setDisplayZoomControls(false);
		webSettings.setDatabaseEnabled(false);
		webSettings.setLightTouchEnabled(false);
		webSettings.setUseWideViewPort(false);

		setWebViewClient(webViewClient);
		setBackgroundColor(0);
	}

	public void setHeight(int value) {
		// Skips the update when the laid-out height already equals the value; otherwise it needs
		// non-null layout params, such as those set when the view is added to a parent.
		if (value == this.getHeight()) return;

		ViewGroup.LayoutParams layoutParams = this.getLayoutParams();
		layoutParams.height = value;
		this.setLayoutParams(layoutParams);
	}
	public void setWidth(int value) {
		if (value == this.getWidth()) return;

		ViewGroup.LayoutParams layoutParams = this.getLayoutParams();
		layoutParams.width = value;
		this.setLayoutParams(layoutParams);
	}
}
