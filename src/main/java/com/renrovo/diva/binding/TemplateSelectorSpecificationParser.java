/*
 * Turns one specification text into a TemplateSelectorSpecification. parse tries four bracketed
 * forms in a fixed order: Class, Value, Default, then an index equation. It returns the first one
 * that builds. Each form resolves its layout name to a layout resource id through the Android
 * context. Each also gets a predicate over an (index, item) pair: a class-name match, a value-text
 * match, always true, or an equation on the index. When no form fits, the failure is logged and
 * null is returned.
 */
package com.renrovo.diva.binding;

import android.content.Context;

import com.renrovo.diva.common.ILogger;
import com.renrovo.diva.common.IParser;
import com.renrovo.diva.common.NullLogger;
import com.renrovo.diva.reactive.Predicate;
import com.renrovo.diva.reactive.Tuple;
import com.renrovo.diva.reflection.Reflector;
import com.renrovo.diva.regex.Matcher;
import com.renrovo.diva.regex.Pattern;
import com.renrovo.equations.Equation;
import com.renrovo.equations.Evaluator;
import com.renrovo.equations.natural.NaturalsEquationParser;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.PatternSyntaxException;

public class TemplateSelectorSpecificationParser implements IParser<TemplateSelectorSpecification> {

	private static final Pattern defaultPattern = Pattern.compile("\\s*\\[Default\\]\\s*:\\s*@layout/(?<layout>[A-Za-z0-9_]+)\\s*");  
	private static final Pattern classPattern = Pattern.compile("\\s*\\[Class\\((?<classarg>[A-Za-z0-9._]*)\\)\\s*~\\s*(?<pattern>.*)\\]\\s*:\\s*@layout/(?<layout>[A-Za-z0-9_]+)\\s*");
	private static final Pattern valuePattern = Pattern.compile("\\s*\\[Value\\((?<valuearg>[A-Za-z0-9._]*)\\)\\s*~\\s*(?<pattern>.*)\\]\\s*:\\s*@layout/(?<layout>[A-Za-z0-9_]+)\\s*");
	private static final Pattern indexPattern = Pattern.compile("\\s*\\[(?<equation>.*)\\]\\s*:\\s*@layout/(?<layout>[A-Za-z0-9_]+)\\s*");
	
	private static Predicate<Tuple.Pair<Integer, Object>> alwaysTrue =
		new Predicate<Tuple.Pair<Integer,Object>>() {
			@Override
			public Boolean invoke(Tuple.Pair<Integer, Object> param) {
				return true;
			}
		};
		
	/**
	 * With no chain, the item's runtime class name is tested. Otherwise each chain piece is read
	 * by reflection in turn, and the class name of the final value is tested. An unreadable or
	 * null step gives false.
	 */
	private static Predicate<Tuple.Pair<Integer, Object>> classCheckPredicate(final String chain, final Pattern pattern) {
		return new Predicate<Tuple.Pair<Integer,Object>>() {
			
			// An empty chain splits to [""], which the check below treats as no chain.
			private String[] splits = chain.split("\\.");
			
			@Override
			public Boolean invoke(Tuple.Pair<Integer, Object> param) {
				if (param == null) {
					return false;
				}
				if (splits.length < 1 || splits[0].equals("")) {
					// if no chain of properties is specified
					// just check item instanced class name
					return 	param != null && param.getSecondValue() != null &&
							pattern.matcher(param.getSecondValue().getClass().getName()).matches();
				}
				
				// otherwise do a "chain"-wise check
				Object obj = param.getSecondValue();
				if (obj == null) {
					return false;
				}
				for (String chainPiece : splits) {
					Reflector.PropertyInfo info = Reflector.getProperty(obj.getClass(), chainPiece);
					
					if (!info.canRead) {
						return false;
					}
					obj = info.getValue(obj);
					if (obj == null) {
						return false;
					}
				}
				return pattern.matcher(obj.getClass().getName()).matches();
			}
		};
	}
	
	/**
	 * Binds the variable "Index" to the pair's first value and asks Evaluator whether the equation
	 * holds. The item itself is not consulted.
	 */
	private static Predicate<Tuple.Pair<Integer, Object>> equationCheckPredicate(final Equation<Integer> equation) {
		return new Predicate<Tuple.Pair<Integer,Object>>() {

			// A fresh map is built on every call, so the predicate carries no state from one item
			// to the next.
			private Map<String, Integer> var(Integer index) {
				Map<String, Integer> lookupTable = new HashMap<String, Integer>();
				lookupTable.put("Index", index);
				return lookupTable;
			}
			
			@Override
			public Boolean invoke(Tuple.Pair<Integer, Object> param) {
				if (param == null || param.getFirstValue() == null) {
					return false;
				}
				return Evaluator.isEquationSatisfied(var(param.getFirstValue()), equation);
			}
		};
	}
	
	/**
	 * A null result from this parser makes tryHandleEquation return null.
	 */
	private Equation<Integer> equationFromString(String stringEquation) {
		return new NaturalsEquationParser(logger).parse(stringEquation);
	}
	
	/**
	 * Follows the path on the item through Reflector.getValue and tests the value's toString. A
	 * null value gives false.
	 */
	private static Predicate<Tuple.Pair<Integer, Object>> valueCheckPredicate(final String pathToValue, final Pattern pattern) {
		return new Predicate<Tuple.Pair<Integer,Object>>() {

			@Override
			public Boolean invoke(Tuple.Pair<Integer, Object> param) {
				if (param == null) {
					return false;
				}
				Object value = Reflector.getValue(param.getSecondValue(), pathToValue);
				return value == null ? false : pattern.matcher(value.toString()).matches();
			}
		};
	}
		
	private int layoutFromString(String resourceName) {
		// getIdentifier returns 0 for an unknown name. The spec still builds, with id 0, the same
		// id TemplateSelector returns when nothing matches.
		return context.getResources().getIdentifier(resourceName,"layout", context.getPackageName());
	}
	
	private Pattern patternInstanceFromString(String pattern) {
		// An invalid regex is logged and gives null, so the caller rejects this form.
		try {
			return Pattern.compile(pattern);
		} catch (PatternSyntaxException pse) {
			logger.error("invalid specification pattern");
			return null;
		}
	}
	
	private Context context;
	/**
	 * This default is replaced in the constructor by the logger's getLogger result.
	 */
	private ILogger logger = NullLogger.instance;
	
	public TemplateSelectorSpecificationParser(Context context, ILogger logger) {
		this.context = context;
		this.logger = logger.getLogger(this);
	}

	/**
	 * Returns null when the text does not fit or its pattern does not compile, so parse moves on
	 * to the next form.
	 */
	private TemplateSelectorSpecification tryHandleClass(String specFormatted) {
		Matcher classMatcher = classPattern.matcher(specFormatted);				
		if (classMatcher.matches()) {
			int layout = layoutFromString(classMatcher.group("layout"));
			Pattern pattern = patternInstanceFromString(classMatcher.group("pattern"));
			if (pattern != null) {
				return new TemplateSelectorSpecification(classCheckPredicate(classMatcher.group("classarg"), pattern), layout, false);
			}
		}
		return null;
	}
	
	private TemplateSelectorSpecification tryHandleDefault(String specFormatted) {
		Matcher defaultMatcher = defaultPattern.matcher(specFormatted);
		if (!defaultMatcher.matches()) {
			return null;
		}
		int layout = layoutFromString(defaultMatcher.group("layout"));
		// The always-true matcher is never run by TemplateSelector, which picks defaults by the
		// flag alone.
		return new TemplateSelectorSpecification(alwaysTrue, layout, true);		
	}
	
	private TemplateSelectorSpecification tryHandleEquation(String specFormatted) {
		Matcher equationMatcher = indexPattern.matcher(specFormatted);		
		if (equationMatcher.matches()) {
			int layout = layoutFromString(equationMatcher.group("layout"));
			Equation<Integer> eq = equationFromString(equationMatcher.group("equation"));
			if (eq != null) {
				return new TemplateSelectorSpecification(equationCheckPredicate(eq), layout, false);
			}
		}
		return null;
	}
	
	private TemplateSelectorSpecification tryHandleValue(String specFormatted) {
		Matcher valueMatcher = valuePattern.matcher(specFormatted);
		if (valueMatcher.matches()) {
			int layout = layoutFromString(valueMatcher.group("layout"));
			Pattern pattern = patternInstanceFromString(valueMatcher.group("pattern"));
			if (pattern != null) {
				return new TemplateSelectorSpecification(valueCheckPredicate(valueMatcher.group("valuearg"), pattern), layout, false);
			}	
		}
		return null;
	}

	@Override
	public TemplateSelectorSpecification parse(String specFormatted) {
		TemplateSelectorSpecification result;
		
		if ((result = tryHandleClass(specFormatted)) != null) {
			return result;
		}
		
		// This message is logged only after the Class form has failed.
		logger.info("parsing specification: " + specFormatted);
		
		if ((result = tryHandleValue(specFormatted)) != null) {
			return result;
		}
		
		if ((result = tryHandleDefault(specFormatted)) != null) {
			return result;
		}
		
		// The equation form goes last because its bracket pattern also fits Default, Class and
		// Value texts. For example, "[Default]: @layout/x" would otherwise become the equation
		// "Default".
		if ((result = tryHandleEquation(specFormatted)) != null) {
			return result;
		}
		
		logger.error("failed parsing template selector");
		// A null result makes the list parser return null for the whole list.
		return null;
	}
}
