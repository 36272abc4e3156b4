/*
 * Builds resource paths of the form root, kind, scope folders, then a subject-and-kind file name.
 * The scope is first mapped through the aliases, then characters that are invalid in paths are
 * replaced with '-', then it is cut into nested folders by the split lengths. Subjects get only
 * the character replacement, and item keys are hex-encoded. The constructor makes root end with
 * '/' and parses the split spec once.
 */
package com.renrovo.diva.pushengine;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PathProvider implements IPathProvider
{
	private String root;
	private Map<String, String> aliases;
	/**
	 * Positive segment lengths taken from the split spec, for example "2-3" gives [2, 3].
	 */
	private List<Integer> splits;
	
	public PathProvider(String root) { this(root, null, null); }
	public PathProvider(String root, Map<String, String> aliases) { this(root, aliases, null); }
	public PathProvider(String root, Map<String, String> aliases, String splitSpec)
	{
		if (aliases == null)
			aliases = new HashMap<String, String>();
		this.aliases = aliases;
		if (!root.endsWith("/"))
			root = root + "/";
		this.root = root;
		if (splitSpec == null)
			splitSpec = "";
		splits = createSplits(splitSpec);
	}
	
	/**
	 * Empty parts are skipped and values that are zero or negative are dropped; a non-numeric part
	 * throws NumberFormatException out of the constructor.
	 */
	private List<Integer> createSplits(String splitSpec)
	{
		List<Integer> ints = new ArrayList<Integer>();
		String[] splits = splitSpec.split("-");
		for (String split : splits)
		{
			if (split.isEmpty())
				continue;
			int value = Integer.parseInt(split);
			if (value > 0)
				ints.add(value);
		}
		
		return ints;
	}
	
	/**
	 * Replaces / : * ? | _ \ and " with '-'. Because underscore is included, an encoded subject
	 * never contains the underscore that separates it from the kind in file names.
	 */
	private String encode(String value) { return value.replaceAll("[/:\\*\\?\\|_\\\\\"]", "-"); }

	/**
	 * Hex of the key's bytes in the platform charset; for example, "ab" becomes bytes 0x61 0x62
	 * and then "6162".
	 */
	private String hexEncode(String value) {return String.format( "%01x", new BigInteger(1, value.getBytes()));}	
	
	// Splits the encoded scope into folder segments of the configured lengths
	protected String buildScope(String scope)
	{
		if (aliases.containsKey(scope))
			scope = aliases.get(scope);
		
		String scope1 = "";
		String scope2 = "";
		int i = 0;
		// The alias is substituted before encoding, so alias keys match the raw scope and alias
		// values are encoded too.
		scope = encode(scope);
		for (int split : splits)
		{
			// With scope "football" and splits [2, 3], the result is "fo/otb/all". With [2, 10],
			// the second length overruns, so the loop stops and the result is "fo/otball".
			if (i + split > scope.length())
				break;
			scope1 = scope.substring(i, i + split);
			scope2 = scope2 + scope1 + "/";
			i = i + split;
		}
		scope2 = scope2 + scope.substring(i);		
		return scope2;
	}

	@Override public String getFragmentPath(String scope, String subject, long progressive)
	{
		// For example, root "data/", scope "football" with no splits, subject "match" and
		// progressive 12 give "data/fragment/football/match_Fragment_12.json".
		return String.format("%sfragment/%s/%s_Fragment_%s.json", root, buildScope(scope), encode(subject), progressive);
	}
	@Override public String getFullPath(String scope, String subject, String unit)
	{
		// The unit appears only in the query string, not in the file name.
		return String.format("%sfull/%s/%s_Full.json?v=%s", root, buildScope(scope), encode(subject), unit);
	}
	@Override public String getItemPath(String scope, String subject, String key)
	{
		return String.format("%sitem/%s/%s_Item_%s.json", root, buildScope(scope), encode(subject), hexEncode(key));
	}
	@Override public String getSentinelPath(String scope, String subject)
	{
		return String.format("%ssentinel/%s/%s_Sentinel.json", root, buildScope(scope), encode(subject));
	}

}
