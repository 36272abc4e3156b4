/*
 * Paired hide and show calls for the left menu, right frame, action bar, ads and progress
 * indicator, plus setting the content background from a color ID.
 */
package renrovo.sports.services;

public interface IVisibilityManager {
	
	public void hideLeftMenu();
	public void showLeftMenu();
	
	public void hideRightFrame();
	public void showRightFrame();

	public void hideActionBar();
	public void showActionBar();

	public void hideAds();
	public void showAds();
	
	public void hideProgress();
	public void showProgress();

    public void setLayoutContentBackground(int colorID);
}
