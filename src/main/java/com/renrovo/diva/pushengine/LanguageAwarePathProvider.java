/*
 * PathProvider that appends "." plus a language code to each scope before paths are built, so each
 * language gets separate scope folders. Only the four-argument constructor sets a suffix, and only
 * when the language is non-empty.
 */
package com.renrovo.diva.pushengine;

import java.util.Map;

public class LanguageAwarePathProvider extends PathProvider
{	
	private String cultureExt = "";
	public LanguageAwarePathProvider(String root) {
		super(root);
	}

	public LanguageAwarePathProvider(String root, Map<String, String> aliases) {
		super(root, aliases);
	}	

	public LanguageAwarePathProvider(String root, Map<String, String> aliases, String splitSpec) {
		super(root, aliases, splitSpec);
	}
	
	public LanguageAwarePathProvider(String root, Map<String, String> aliases, String splitSpec, String lang) {
		super(root, aliases, splitSpec);
		if(!"".equals(lang)){
			cultureExt = "."+lang;
		}
	}	

	@Override protected String buildScope(String scope) {

		// The suffix is added before the alias lookup, so aliases must be keyed by the suffixed
		// scope, for example "news.en"; encoding leaves the dot unchanged.
		return (super.buildScope(scope +  cultureExt));
	}

}
