/*
 * Turns XML text into an AdTemplate tree with jsoup's XML parser. Each template element directly
 * under a templates element becomes a Template, its target elements become Targets, and item
 * elements directly under their items element become Items. Missing attributes come through as
 * empty strings, so no field is left null.
 */
package com.renrovo.advertising;

import com.renrovo.advertising.AdTemplate.Item;
import com.renrovo.advertising.AdTemplate.Target;
import com.renrovo.diva.common.ILogger;
import com.renrovo.diva.common.IParser;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.parser.Parser;
import org.jsoup.select.Elements;

public class AdvertsingIdentifierProviderParser implements IParser<AdTemplate>{

	private ILogger logger;
	
	public AdvertsingIdentifierProviderParser(ILogger logger) {
		this.logger = logger;
	}
	
	/**
	 * Normalizes an attribute to a string that is never null, so the provider's equals calls on
	 * keys and typeKeys have a non-null receiver.
	 */
	private String safeAttr(Element elem, String attrName) {
		String str = elem.attr(attrName);
		if (str == null) {
			str = "";
		}
		
		return str;
	}
	
	@Override
	public AdTemplate parse(String content) {
		Document doc = Jsoup.parse(content, "", Parser.xmlParser());
		AdTemplate retVal = new AdTemplate();
		
		if (doc == null) {
			logger.error("failed parsing document");
			return retVal;
		}
		
		Elements templates = doc.select("templates > template");
		for (Element templateElement : templates) {			
			String name = safeAttr(templateElement, "name");
			String key = safeAttr(templateElement, "key");
			String displayName = safeAttr(templateElement, "displayName");
			String typeName = safeAttr(templateElement, "typeName");
			String typeKey = safeAttr(templateElement, "typeKey");
			
			AdTemplate.Template template = new AdTemplate.Template(name, key, displayName, typeName, typeKey);
			
			// getElementsByTag searches all descendants, not only direct children, so a target
			// nested deeper inside the template is also picked up.
			for (Element targetElement : templateElement.getElementsByTag("target")) {
				String tName = safeAttr(targetElement, "name");
				String tKey = safeAttr(targetElement, "key");
				String tDisplayName = safeAttr(targetElement, "displayName");
				String tLanguage = safeAttr(targetElement, "language");
				String tCulture = safeAttr(targetElement, "culture");
				
				Target target = new Target(tName, tKey, tDisplayName, tLanguage, tCulture);
				
				// The child combinator keeps only item elements whose parent is an items element
				// within this target.
				Elements items = targetElement.select("items > item");
				for (Element item : items) {
					String iDuration = safeAttr(item, "duration");
					String iAttributes = safeAttr(item, "attributes");
					
					AdTemplate.Item i = new Item(iDuration, iAttributes);
					target.items.add(i);
				}
				
				template.targets.add(target);
			}
			
			retVal.templates.add(template);
		}
		
		return retVal;
	}
}
