/*
 * Describes one kind of entry in the extended grid: the item class it applies to, the layout
 * template resource used to draw it, and how many fit in one row. Instances serve as both keys and
 * values in BindableExtendedGridView's header-and-item map.
 */
package com.renrovo.ui;

import lombok.NonNull;

public class BindableExtendedGridViewItem {

	@NonNull
	private Class<?> mItemClass;
	private int mItemNumberInARow;
	private int mItemTemplate = 0;
	
	public BindableExtendedGridViewItem(Class<?> itemClass, int value, int numberInARow){
		mItemNumberInARow = 0;
		this.mItemClass = itemClass;
		this.mItemTemplate = value;
		this.mItemNumberInARow = numberInARow;
	}
	
	@NonNull
	public Class<?> getItemClass(){return this.mItemClass;}
	public int getItemNumberInARow(){ return this.mItemNumberInARow;}
	public int getItemTemplate(){ return this.mItemTemplate;}
	
	public void setItemClass(@NonNull Class<?> value){
		// Null is rejected explicitly with a NullPointerException that names the field.
		if(value == null) throw new NullPointerException("mItemClass");
		this.mItemClass = value;
	}
	public void setItemNumberInARow(int value){ this.mItemNumberInARow = value;}
	public void setItemTemplate(int value){ this.mItemTemplate = value;}
	
	
}
