/*
 * Path provider that appends a culture suffix to every scope before the base class builds it.
 */
package com.renrovo.pushengine;

import java.util.Map;

public class LanguageAwarePathProvider extends PathProvider {

	private String cultureExt = "";

	public LanguageAwarePathProvider(String host) {
		super(host);
	}

	public LanguageAwarePathProvider(String host, Map<String, String> queryStringDictionary) {
		super(host, queryStringDictionary);
	}

	public LanguageAwarePathProvider(String host, Map<String, String> queryStringDictionary, String format) {
		super(host, queryStringDictionary, format);
	}

	public LanguageAwarePathProvider(String host, Map<String, String> queryStringDictionary, String format, String culture) {
		super(host, queryStringDictionary, format);
		// An empty culture leaves the suffix empty. Culture "en" gives ".en", so scope "news"
		// becomes "news.en".
		if (!"".equals(culture)){
			this.cultureExt = "." + culture;
		}
	}

	@Override
	protected String buildScope(String scope){
		return super.buildScope(scope + cultureExt);
	}

}
