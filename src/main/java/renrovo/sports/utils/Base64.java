package renrovo.sports.utils;

/**
 * Base64 as the deep-link URIs carry it (an item's JSON).
 */
public class Base64 {

	public static byte[] decode(String text) {
		return android.util.Base64.decode(text, android.util.Base64.DEFAULT);
	}
}
