/*
 * Maps an (index, item) pair to a template resource id. The first non-default specification whose
 * matcher accepts the pair wins, then the first default, and otherwise 0.
 */
package com.renrovo.diva.binding;

import com.renrovo.diva.reactive.Func;
import com.renrovo.diva.reactive.Tuple;

import java.util.List;

public class TemplateSelector implements Func<Tuple.Pair<Integer, Object>,Integer> {

	private List<TemplateSelectorSpecification> specs;

	public TemplateSelector(final List<TemplateSelectorSpecification> specs) {
		this.specs = specs;
	}
	
	@Override
	public Integer invoke(Tuple.Pair<Integer, Object> parameter) {
		// A null list gives 0, the same as no match.
		if (specs == null) {
			return 0;
		}
		//first run specific matchers
		for (TemplateSelectorSpecification spec : specs) {
			if (spec.isDefault == false && spec.matcher.invoke(parameter)) {
				return spec.templateResourceId;
			}
		}
		//if none matched, run default one
		for (TemplateSelectorSpecification spec : specs) {
			// Default entries never have their matcher run. Among several defaults, list order
			// decides.
			if (spec.isDefault) {
				return spec.templateResourceId;
			}
		}
		return 0;
	}

}
