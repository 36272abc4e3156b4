/*
 * Splits text on single semicolons, turns each doubled semicolon into one, and parses every piece
 * with the wrapped parser. If any piece fails, the whole result is null.
 */
package com.renrovo.diva.binding;

import com.renrovo.diva.common.IParser;

import java.util.ArrayList;
import java.util.List;

public class TemplateSelectorSpecificationListParser implements IParser<List<TemplateSelectorSpecification>> {

	private IParser<TemplateSelectorSpecification> parser;

	public TemplateSelectorSpecificationListParser(IParser<TemplateSelectorSpecification> parser) {
		this.parser = parser;
	}
		
	@Override
	public List<TemplateSelectorSpecification> parse(String specsFormatted) {
		// The lookarounds skip semicolons that have a neighbouring semicolon, so "a;;b;c" splits
		// into "a;;b" and "c", and the first piece is then parsed as "a;b".
		String[] specs = specsFormatted.split("(?<!;);(?!;)");
		List<TemplateSelectorSpecification> result = new ArrayList<TemplateSelectorSpecification>(); 
		for (String spec : specs) {
			TemplateSelectorSpecification templateSelectorSpecification = parser.parse(spec.replace(";;", ";"));
			if (templateSelectorSpecification == null) {
				result = null;
				break;
			}
			result.add(templateSelectorSpecification);
		}
		return result;
	}

}
