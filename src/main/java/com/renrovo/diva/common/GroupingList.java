/*
 * A list of groups, each identified by its Key, searched linearly by key. The first group with an
 * equal key wins, and a missing key gives null or -1.
 */
package com.renrovo.diva.common;

import java.util.ArrayList;

public class GroupingList<TKey, T> extends ArrayList<GroupedList<TKey, T>>{
	private static final long serialVersionUID = 4585190351916572431L;

	public GroupedList<TKey, T> get(TKey key){
		for (GroupedList<TKey, T> iter : this) {
			if (iter.Key.equals(key))
				return iter;
		}
		return null;
	}
	
	public int indexOfKey(TKey key){
		for (int i=0; i < size(); i++){
			// With an int index, this calls ArrayList.get, not the key overload.
			GroupedList<TKey, T> iter = this.get(i);
			if (iter.Key.equals(key))
				return i;
		}
		return -1;
	}
}
