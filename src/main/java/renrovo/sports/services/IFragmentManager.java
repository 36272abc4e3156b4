/*
 * Opens fragments into named screen positions from a fragment, a web URL, an item, a behavior, a
 * photo gallery or a video reference. Flags choose whether to clear the back stack and whether to
 * add the change to it.
 */
package renrovo.sports.services;

import android.support.v4.app.Fragment;

import com.renrovo.tdmf.Item;

import renrovo.sports.data.ExtendedItem;

import java.util.ArrayList;

public interface IFragmentManager {
	/**
	 * In RenrovoFragmentManager a null fragment or a null, empty or unregistered position leaves
	 * the screen unchanged.
	 */
	public void openFragment(Fragment fragment,  boolean clearBackStack, boolean addToBackStack, String position);
	public void openFragmentWebView(String url,  boolean clearBackStack, boolean addToBackStack, String position);
	public void openFragmentForItem(Item item,  boolean clearBackStack, boolean addToBackStack);
	public void openFragmentForItem(ExtendedItem item,  boolean clearBackStack, boolean addToBackStack);
	public void openFragmentForBehavior(String behavior, String url, boolean clearBackStack, boolean addToBackStack);
	public void openFragmentPhotoGallery(ExtendedItem item, boolean clearBackStack, boolean addToBackStack, String position);
	public void openFragmentPhotoGallery(ExtendedItem item, ArrayList<ExtendedItem> mItemsList, ArrayList<ExtendedItem> identifiers, boolean clearBackStack, boolean addToBackStack, String position);
	public void openVideoPlayer(String videoref);
	public void openVideoPlayer(String videoref, ExtendedItem item);
}
