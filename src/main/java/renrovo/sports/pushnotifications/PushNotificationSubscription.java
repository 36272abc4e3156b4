/*
 * Subscription name templates kept as string constants, where $COUNTRY$ and $LANGUAGE$ are marker
 * substrings inside them. Every OLY2014 template ends with the language marker, and each _COUNTRY
 * variant puts the country marker just before it. The second group carries no language marker, and
 * only its _COUNTRY variants carry a country marker.
 */
package renrovo.sports.pushnotifications;

public class PushNotificationSubscription {
	
	/**
	 * Any code that substitutes values must match these exact texts, dollar signs included.
	 */
	public static final String COUNTRY_PLACEHOLDER = "$COUNTRY$";
	public static final String LANGUAGE_PLACEHOLDER = "$LANGUAGE$";
	
	public static final String OLY2014_DAILYSUMMARY = "PAN_MEDALSOVR_RECAP_" + LANGUAGE_PLACEHOLDER;
	public static final String OLY2014_DAILYSUMMARY_COUNTRY = "PAN_MEDALSOVR_RECAP_"
			+ COUNTRY_PLACEHOLDER + "_" + LANGUAGE_PLACEHOLDER;
	public static final String OLY2014_MEDALS = "PAN_MEDALS_" + LANGUAGE_PLACEHOLDER;
	/**
	 * With country X and language Y substituted, this becomes PAN_MEDALS_X_Y.
	 */
	public static final String OLY2014_MEDALS_COUNTRY = "PAN_MEDALS_" + COUNTRY_PLACEHOLDER
			+ "_" + LANGUAGE_PLACEHOLDER;
	public static final String OLY2014_BREAKINGNEWS = "BREAKING_NEWS_" + LANGUAGE_PLACEHOLDER;
	public static final String OLY2014_HOCKEYFINALSCORE = "PAN_RESULT_IH_" + LANGUAGE_PLACEHOLDER;	
	public static final String OLY2014_CURLINGFINALSCORE = "PAN_RESULT_CU_" + LANGUAGE_PLACEHOLDER;	
	
	public static final String DAILYSUMMARY = "DAILYSUMMARY";
	public static final String DAILYSUMMARY_COUNTRY = "DAILYSUMMARY_" + COUNTRY_PLACEHOLDER;
	public static final String NEWS = "NEWS";
	public static final String HOCKEYFINALSCORE = "HOCKEYFINALSCORE";
	public static final String CURLINGFINALSCORE = "CURLINGFINALSCORE";
	public static final String PODIUM = "PODIUM";
	public static final String PODIUM_COUNTRY = "PODIUM_" + COUNTRY_PLACEHOLDER;
	
}
