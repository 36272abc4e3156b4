/*
 * Lets callers toggle a web view's progress, content and error displays and set its URL.
 */
package renrovo.sports.services;

public interface IWebViewFragment {
	
	public void setProgressBarVisibility(boolean visible);
	public void setWebViewVisibility(boolean visible);
	public void setErrorVisibility(boolean visible);
	
	public void setWebViewUrl(String url);
	
}
