/*
 * Callbacks for the loading, loaded, error and empty states of TDMF data.
 */
package renrovo.sports.services;

public interface ITDMFResponseHandler {

	public void onTDMFLoading();
	public void onTDMFLoaded();
	public void onTDMFError();
	public void onTDMFEmpty();
	
}
