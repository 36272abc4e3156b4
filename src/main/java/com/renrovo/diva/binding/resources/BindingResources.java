/*
 * Groups string constants in nested static classes, one per view type, so each attribute name is
 * written once and referenced through a qualified path such as attr.BindableListView.itemTemplate.
 */
package com.renrovo.diva.binding.resources;

public final class BindingResources {
	
	/*
	 * attribute names used by the bindable views
	 */
	public static final class attr {
		public static final class BindingBase {
			 public static final String binding="binding";
		}
		public static final class BindableListView {
			public static final String itemTemplateSelector="itemTemplateSelector";
			public static final String itemTemplate="itemTemplate";
			public static final String itemSortBy="itemSortBy";
		}
		public static final class ExtendedImageView {
			public static final String source = "source";
		}
	}
}
