/*
 * Holds, in final fields, a predicate over an (index, item) pair, the layout resource id it
 * selects, and whether it is the fallback entry used when no other matches.
 */
package com.renrovo.diva.binding;

import com.renrovo.diva.reactive.Predicate;
import com.renrovo.diva.reactive.Tuple;

public class TemplateSelectorSpecification {

	public final Predicate<Tuple.Pair<Integer, Object>> matcher;
	public final int templateResourceId;
	public final boolean isDefault;
	
	public TemplateSelectorSpecification(
			final Predicate<Tuple.Pair<Integer, Object>> matcher,
			final int templateResourceId,
			final boolean isDefault) {
		this.matcher = matcher;
		this.templateResourceId = templateResourceId;
		this.isDefault = isDefault;
	}

}
