/*
 * Builds sectioned lists for list views out of flat item arrays, plus a few small helpers. The
 * grouping methods collect items into a LinkedHashMap keyed by ExtendedCategory, so sections keep
 * the order in which their category first appears, and optionally append a spacer to a section
 * when the next new category shows up. flattenExtendedHashMapIntoArrayList then writes each
 * category header followed by its entries into one list. The other members pick a screen density
 * bucket, cut a string into fixed-size pieces, convert sponsor items and build an email intent.
 */
package renrovo.sports.utils;

import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.renrovo.reactive.Func;
import com.renrovo.tdmf.Item;
import com.renrovo.utils.PedanticLogger;

import renrovo.sports.data.ExtendedCategory;
import renrovo.sports.data.ExtendedItem;
import renrovo.sports.data.ExtendedSpacer;
import renrovo.sports.data.SponsorItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class Utils {

	/**
	 * Grouped entries are the original Item objects.
	 */
	public static ArrayList<Object> getItemsAndSectionsFromItems(Item[] items,
			boolean showSpacers) {
		
		// build the Item list
        LinkedHashMap<ExtendedCategory, ArrayList<Object>> boundItems = Utils.getUnflattenedItemsAndSectionsFromItems(items, showSpacers, false);
        
        // build a flattened independent ArrayList from the HashMap
        ArrayList<Object> boundItemsArray = Utils.flattenExtendedHashMapIntoArrayList(boundItems);
        		
        return boundItemsArray;
	}
	
	/**
	 * Each Item is wrapped as an ExtendedItem before grouping.
	 */
	public static ArrayList<Object> getMenuItemsAndSectionsFromItems(Item[] items,
			boolean showSpacers) {
		
		// build the Item list
        LinkedHashMap<ExtendedCategory, ArrayList<Object>> boundItems = Utils.getUnflattenedItemsAndSectionsFromItems(items, showSpacers, true);
        
        // build a flattened independent ArrayList from the HashMap
        ArrayList<Object> boundItemsArray = Utils.flattenExtendedHashMapIntoArrayList(boundItems);
        		
        return boundItemsArray;
	}
	
	/**
	 * Same grouping as getUnflattenedItemsAndSectionsFromItems, but for ExtendedItems, which are
	 * stored as they are.
	 */
	public static ArrayList<Object> getItemsAndSectionsFromMenuItems(ExtendedItem[] items,
			boolean showSpacers){
		
        // build an Item list from the ExtendedItem list
        LinkedHashMap<ExtendedCategory, ArrayList<Object>> menuItems = new LinkedHashMap<ExtendedCategory, ArrayList<Object>>();
        ExtendedCategory eCategory = null; 
        ExtendedSpacer currentSpacer = null;
        for (ExtendedItem item2 : items) {         
            ExtendedCategory category = new ExtendedCategory(item2.Category_2, item2.DateTime, item2.Extensions);
            ExtendedSpacer spacer = new ExtendedSpacer(item2.Category_2, item2.Extensions);
            
            // If the category is not already presents, add it
            if (!menuItems.containsKey(category)) {
            	// A non-empty map means an earlier section exists, so eCategory and currentSpacer
            	// are set. The spacer goes to the most recently opened section: for categories A,
            	// B, A the spacer is added to A when B appears, and the second A item then lands
            	// after that spacer.
            	if (showSpacers && (menuItems.size() != 0)){
            		ArrayList<Object> collection = menuItems.get(eCategory);
            		collection.add(currentSpacer);
            		menuItems.put(eCategory, collection);
            	}
            	eCategory = category;
            	currentSpacer = spacer;
                menuItems.put(category, new ArrayList<Object>());
            }

            ArrayList<Object> collection = menuItems.get(category);
            collection.add(item2);
            // Putting the same list back keeps the key's place, because a LinkedHashMap keeps
            // insertion order for keys already present.
            menuItems.put(category, collection);
        }
        
        // build a flattened independent ArrayList from the HashMap
        ArrayList<Object> menuItemsArray = Utils.flattenExtendedHashMapIntoArrayList(menuItems);
        
        return menuItemsArray;
	}
	
	/**
	 * Order follows the map's iteration, which is insertion order for the LinkedHashMaps built
	 * here. The returned list is new, but the headers and items in it are the same objects as in
	 * the map.
	 */
	public static ArrayList<Object> flattenExtendedHashMapIntoArrayList(HashMap<ExtendedCategory, ArrayList<Object>> list) {  
	    ArrayList<Object> listArray = new ArrayList<Object>();  
	    for (Map.Entry<ExtendedCategory, ArrayList<Object>> entry : list.entrySet()) {  
	    	listArray.add(entry.getKey());  
	    	listArray.addAll(entry.getValue());
	    }  
	    return listArray;  
	}
	
	/**
	 * Items whose ExtendedCategory equals an earlier one join that section even when they are not
	 * adjacent in the array. An empty array yields an empty map.
	 */
	public static LinkedHashMap<ExtendedCategory, ArrayList<Object>> getUnflattenedItemsAndSectionsFromItems(Item[] items,
	            boolean showSpacers, boolean buildExtendedFrom) {
		
        LinkedHashMap<ExtendedCategory, ArrayList<Object>> boundItems = new LinkedHashMap<ExtendedCategory, ArrayList<Object>>();
        ExtendedCategory eCategory = null;
        ExtendedSpacer currentSpacer = null;
        for (Item item : items) {
            ExtendedCategory category = new ExtendedCategory(item.Category_2, item.DateTime, item.Extensions);
            ExtendedSpacer spacer = new ExtendedSpacer(item.Category_2, item.Extensions);       
            // If the category is not already presents, add it             
            if (!boundItems.containsKey(category)) {
            	// The spacer logic is the same as in getItemsAndSectionsFromMenuItems.
            	if (showSpacers && (boundItems.size() != 0)){
            		ArrayList<Object> collection = boundItems.get(eCategory);
            		collection.add(currentSpacer);
            		boundItems.put(eCategory, collection);
            	}
            	eCategory = category;
            	currentSpacer = spacer;
                boundItems.put(category, new ArrayList<Object>());
            }

            ArrayList<Object> collection = boundItems.get(category);
            // buildExtendedFrom selects whether entries are wrapped as ExtendedItem(false, item)
            // or kept as the raw Item.
            if (buildExtendedFrom){
            	collection.add(new ExtendedItem(false, item));
            } 
            else {
            	collection.add(item);
            } 
            		
            boundItems.put(category, collection);
        }
		
		return boundItems;
	}		

	public static String getDeviceDensity(Context context){
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics metrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(metrics);
		
		// The checks run from low to high, so each bucket covers everything up to its constant:
		// 120 gives "ldpi", 160 "mdpi", 213 "hdpi", and anything above 240 (e.g. 320 or 480)
		// "xhdpi".
		if (metrics.densityDpi <= DisplayMetrics.DENSITY_LOW){
			return "ldpi";
		} 
		
		if (metrics.densityDpi <= DisplayMetrics.DENSITY_MEDIUM){
			return "mdpi";
		}
		
		if (metrics.densityDpi <= DisplayMetrics.DENSITY_HIGH){
			return "hdpi";
		}
		
		return "xhdpi";
	}
		
	/**
	 * Cuts s into pieces of interval characters, and only the last piece may be shorter: "abcdefg"
	 * with 3 gives ceil(7/3) = 3 pieces, "abc", "def", "g". s must be non-empty and interval
	 * positive.
	 */
	public static String[] splitStringEvery(
            final String s,
            final int interval) {
        final String[] result = new String[(int) Math.ceil(s.length()
                / (double) interval)];


        int startIndex = 0;
        for(int i = 0; i < result.length - 1; i++){        	
        	int endIndex = startIndex + interval;
        	result[i] = s.substring(startIndex, endIndex);
        	startIndex += interval;
        }
        
        // Add the last element
        result[result.length - 1] = s.substring(startIndex);

        return result;
    }

	/**
	 * Used as a mapping function: an ExtendedItem holding the "isSponsor" state becomes a
	 * SponsorItem, and any other object passes through unchanged. An exception is logged and
	 * turned into a null result.
	 */
	public static Func<Object, Object> convertExtendedItemsToSponsorItems = new Func<Object, Object>() {

		@Override
		public Object invoke(Object obj) {
			try{
				if (obj instanceof ExtendedItem)
		        {
		            if (((ExtendedItem)obj).hasState("isSponsor"))
		                return new SponsorItem((ExtendedItem)obj);
		        }
		        return obj;
			} 
			catch(Exception ex){
				PedanticLogger.w("RENROVO", "Utils convertToSponsorItems exception for obj = " + obj.toString());
				return null;
			}

		}};
		
	public static Intent getNewEmailIntent(String[] recipients, String subject, String emailText) {
		// ACTION_SEND with the "message/rfc822" type makes the system offer email apps. The
		// recipients go in as an array, as EXTRA_EMAIL expects.
		final Intent message = new Intent(android.content.Intent.ACTION_SEND);
		message.putExtra(android.content.Intent.EXTRA_EMAIL, recipients);
		message.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
		message.putExtra(android.content.Intent.EXTRA_TEXT, emailText);
		message.setType("message/rfc822");
		return message;
	}

}
