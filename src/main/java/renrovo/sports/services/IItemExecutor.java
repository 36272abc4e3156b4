/*
 * Acts on a click, a long click or a chosen behavior for an item, or on a bare URL. The overloads
 * with two flags also control clearing the back stack and adding to it.
 */
package renrovo.sports.services;

import com.renrovo.tdmf.Item;

public interface IItemExecutor {
	public void executeClick(Item item);
	public void executeClick(Item item,  boolean clearBackStack, boolean addToBackStack);
	public void executeLongClick(Item item);
	public void executeLongClick(Item item,  boolean clearBackStack, boolean addToBackStack);
	public void executeForBehavior(Item item, String behavior);
	public void executeForBehavior(Item item, String behavior, boolean clearBackStack, boolean addToBackStack);
	public void executeClick(String url);
	public void executeClick(String url, boolean clearBackStack, boolean addToBackStack);
	/**
	 * Variant that also takes a position name for the item.
	 */
	public void executeClick(Item item, String position);
}
