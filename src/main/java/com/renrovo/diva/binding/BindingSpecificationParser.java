package com.renrovo.diva.binding;

import com.renrovo.diva.binding.converters.IValueConverterProvider;
import com.renrovo.diva.common.ILogger;
import com.renrovo.diva.common.IParser;

import java.util.ArrayList;
import java.util.List;

/**
 * Parses a view's binding attribute: entries "Target Path, Key=Value, ..." separated by ';'
 * (";;" is a literal one), the keys being Path, Converter, ConverterParameter, FallbackValue and
 * Mode. Example: "Text Score.HomeName; Visibility HasScore, Converter=ToVisibility". Without a
 * path the entry binds the data context itself ("this"). A malformed entry is logged and skipped.
 */
public class BindingSpecificationParser implements IParser<List<BindingSpecification>> {

	private IValueConverterProvider converters;
	private ILogger logger;

	public BindingSpecificationParser(IValueConverterProvider converters, ILogger logger) {
		this.converters = converters;
		this.logger = logger.getLogger(this);
	}

	@Override
	public List<BindingSpecification> parse(String text) {
		List<BindingSpecification> result = new ArrayList<BindingSpecification>();
		for (String entry : text.split("(?<!;);(?!;)")) {
			if (entry.trim().length() == 0) {
				continue;
			}
			BindingSpecification spec = parseEntry(entry.replace(";;", ";"));
			if (spec == null) {
				logger.error("invalid binding: " + entry);
			} else {
				result.add(spec);
			}
		}
		return result;
	}

	private BindingSpecification parseEntry(String entry) {
		String[] parts = entry.split(",");
		String[] head = parts[0].trim().split("\\s+");
		if (head.length > 2 || head[0].length() == 0) {
			return null;
		}
		BindingSpecification spec = new BindingSpecification();
		spec.Target = head[0];
		spec.Path = head.length > 1 ? head[1] : "this";
		for (int i = 1; i < parts.length; i++) {
			int eq = parts[i].indexOf('=');
			if (eq < 0) {
				return null;
			}
			String key = parts[i].substring(0, eq).trim();
			String value = parts[i].substring(eq + 1).trim();
			if (key.equals("Path")) {
				spec.Path = value;
			} else if (key.equals("Converter")) {
				spec.Converter = converters.find(value);
				if (spec.Converter == null) {
					return null;
				}
			} else if (key.equals("ConverterParameter")) {
				spec.ConverterParameter = value;
			} else if (key.equals("FallbackValue")) {
				spec.FallbackValue = value;
			} else if (key.equals("Mode")) {
				try {
					spec.Mode = BindingMode.valueOf(value);
				} catch (IllegalArgumentException e) {
					return null;
				}
			} else {
				return null;
			}
		}
		return spec;
	}
}
