/*
 * Builds storage paths for fragment, full, item and sentinel documents of one dataset under a
 * fixed root. Each path is the root, a kind folder, a scope folder chain and the encoded name with
 * a kind suffix. The scope comes from the key: the key is swapped for its alias if one exists, its
 * reserved characters become dashes, and it is cut into folders by the split lengths parsed once
 * in the constructor. Root, aliases and splits are set only in the constructor.
 */
package com.renrovo.pushengine;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PathProvider implements IPathProvider {
	private Map<String, String> aliases;
	private String root;
	private List<Integer> splits;

	public PathProvider(String root) {
		this(root, null, null);
	}
	
	public PathProvider(String root, Map<String, String> aliases) {
		this(root, aliases, null);
	}
	
	/**
	 * A trailing slash is added to root so the format strings can append "fragment/" and the rest
	 * directly. A null aliases map becomes an empty map, and null splits become "", which gives no
	 * folder segments.
	 */
	public PathProvider(String root, Map<String, String> aliases, String splits) {
		if (aliases == null) {
			aliases = new HashMap<String, String>();
		}
		this.aliases = aliases;
		if (!root.endsWith("/")) {
			root += "/";
		}
		this.root = root;
		if (splits == null) {
			splits = "";
		}
		this.splits = createSplits(splits);
	}

	// Parses a dash separated list of segment lengths, e.g. "2-3"
	private List<Integer> createSplits(String splits) {
		List<Integer> result = new ArrayList<Integer>();
		// An empty input yields a single "" element, which the check below skips.
		String[] split = splits.split("-");
		for (String value : split) {
			if (value.equals("")) 
				continue;
			int size = Integer.parseInt(value);
			// Zero or negative lengths are dropped. A non-numeric part throws
			// NumberFormatException out of the constructor.
			if (size > 0) 
				result.add(size);
		}
		
		return result;
	}

	private String encode(String value) {
		// Each of / : * ? | _ \ " becomes a dash, so "a/b_c" gives "a-b-c". No underscore is left
		// in the name part ahead of the "_Fragment_" style suffixes.
		return value.replaceAll("[/:\\*\\?\\|_\\\\\"]", "-");
	}
	
	private String hexEncode(String value) {
		// Reads the bytes as an unsigned big-endian number. "ab" (0x61 0x62) gives "6162", but
		// leading zero bytes are lost.
		BigInteger bi = new BigInteger(1, value.getBytes());		
		// "%01x" prints the number in lowercase hex with no padding.
		return String.format("%01x", bi);
	}

	// Splits the encoded key into folder segments using the configured lengths
	protected String buildScope(String key) {
		String result = "";
		int startIndex = 0;
		
		// The alias lookup uses the raw key, before encoding.
		if (this.aliases.containsKey(key)) {
			key = aliases.get(key);
		}
		
		key = encode(key);
		
		Iterator<Integer> it = splits.iterator();
		while(it.hasNext()) {
			int size = it.next();
			int endIndex = startIndex + size;
			
			// Key "abcd" with splits [2,3]: "ab/" is added, then 2+3=5 exceeds 4, so the rest
			// stays whole and gives "ab/cd". Key "abcdefg" gives "ab/cde/fg".
			if (endIndex > key.length()) {
				break;
			}
			
			result +=  key.substring(startIndex, endIndex) + "/";
			
			startIndex = endIndex;
		}
		
		// The tail is always appended. With no splits the scope is just the encoded key.
		result += key.substring(startIndex);
		
		return result;
	}

	public String getFragmentPath(String key, String name, long version) {
		return String.format("%sfragment/%s/%s_Fragment_%s.json", root, buildScope(key), encode(name), version);
	}

	public String getFullPath(String key, String name, String version) {
		// The version goes into a query string, not the file name.
		return String.format("%sfull/%s/%s_Full.json?v=%s", root, buildScope(key), encode(name), version);
	}

	public String getItemPath(String key, String name, String itemKey) {
		// The item key is hex-encoded rather than dash-encoded.
		return String.format("%sitem/%s/%s_Item_%s.json", root, buildScope(key), encode(name), hexEncode(itemKey));
	}

	public String getSentinelPath(String key, String name) {
		return String.format("%ssentinel/%s/%s_Sentinel.json", root, buildScope(key), encode(name));
	}
}
