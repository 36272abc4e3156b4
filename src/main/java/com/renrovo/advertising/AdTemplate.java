/*
 * Holds a parsed ad template document as a three-level tree, in which each Template owns Targets
 * and each Target owns Items. The lists start empty and are filled by the parser after
 * construction, so they stay mutable even though the field references are final. The shared empty
 * instance stands for a failed download, so lookups on it find no templates.
 */
package com.renrovo.advertising;

import java.util.ArrayList;
import java.util.List;

public class AdTemplate {
	
	/**
	 * One ad entry, where attributes is the raw string that the provider composes into one
	 * returned roll entry.
	 */
	public static class Item {
		
		public final String duration;
		public final String attributes;
		
		public Item(String duration, String attributes) {
			this.duration = duration;
			this.attributes = attributes;
		}
	}
	
	public static class Target {
		
		public final String name;
		public final String key;
		public final String displayName;
		public final String language;
		public final String culture;
		public final List<Item> items;
		
		public Target(String name, String key, String displayName, String language, String culture) {
			this.name = name;
			this.key = key;
			this.displayName = displayName;
			this.language = language;
			this.culture = culture;

			items = new ArrayList<>();
		}
	}
	
	public static class Template {
		
		public final String name;
		public final String key;
		public final String displayName;
		public final String typeName;
		public final String typeKey;
		public final List<Target> targets;
		
		public Template(String name, String key, String displayName, String typeName, String typeKey) {
			this.name = name;
			this.key = key;
			this.displayName = displayName;
			this.typeName = typeName;
			this.typeKey = typeKey;

			targets = new ArrayList<>();
		}
	}

	public final List<Template> templates;
	
	public AdTemplate() {
		templates = new ArrayList<>();
	}
	
	public static final AdTemplate empty = new AdTemplate();
}
