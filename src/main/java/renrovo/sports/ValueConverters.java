/*
 * Supplies the named value converters that a ViewBinder applies during binding, turning a bound
 * value plus a string parameter into colors, drawables, fonts, visibility flags, image URLs, text
 * or a chosen list item. Building an instance stores the settings manager, its logger and the
 * activity in static fields and registers each converter field on the settings manager's
 * ViewBinder under a string key. The converters are static and read those fields, so an instance
 * must be built before any of them runs. Most converters split a comma-separated parameter, catch
 * their own exceptions and fall back to null, View.GONE or a color taken from the parameter. Every
 * convertBack returns null, so binding runs one way only.
 */
package renrovo.sports;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.XmlResourceParser;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;

import com.renrovo.binding.converters.IValueConverter;
import com.renrovo.common.ILogger;
import com.renrovo.common.NullLogger;
import com.renrovo.interactive.ViewBinder;
import com.renrovo.tdmf.Image;
import com.renrovo.tdmf.Item;

import renrovo.sports.data.ExtendedItem;
import renrovo.sports.data.Layout;
import renrovo.sports.settings.SettingsManager;
import renrovo.sports.utils.PrettyDate;
import renrovo.sports.utils.Utils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.LocalDate;

/**
 * The three fields below are static and shared by all converters. Each constructor call replaces
 * them, so the most recently built instance decides which settings, logger and context every
 * converter uses.
 */
@SuppressLint("DefaultLocale")
public class ValueConverters {
    /**
     * Starts as NullLogger.instance so that mLogger is already non-null before the constructor
     * swaps in the settings manager's logger.
     */
    private static ILogger mLogger = NullLogger.instance;
    private static SettingsManager mSettingsManager;
    private static Context mContext;

    /**
     * Stores the settings manager, its logger and the activity in the shared static fields, then
     * registers the converters. Registration comes last, so the fields are already set when the
     * binder holds the converters.
     */
    public ValueConverters(Activity context, SettingsManager settingsMgr) {
        mSettingsManager = settingsMgr;
        mLogger = mSettingsManager.getLogger();
        mContext = context;
        registerDefaultConverters(mSettingsManager.getViewBinder());
    }
    
    /**
     * Delegates to the settings manager by name, so it needs the constructor to have run first,
     * because mSettingsManager has no other assignment.
     */
    public static Typeface findFont(String name) {
        return mSettingsManager.getFont(name);
    }

	/**
	 * Fallback used when no image matched the device density or the requested size. It tries
	 * densities from highest to lowest, alternating the Android and the iOS density names, and
	 * keeps the first image whose Name equals imgName.
	 */
	private static String findHighestDensityImageUrl(Image[] images, String imgName)
	{
		Image result = Image.empty;
        if (result == Image.empty)
        {
            // try densities from highest to lowest, keeping the first match
            result = findImageFor(images, imgName, "xxhdpi");
            if (result == Image.empty) result = findImageFor(images, imgName, "ipad2x");

            if (result == Image.empty) result = findImageFor(images, imgName, "xhdpi");
            if (result == Image.empty) result = findImageFor(images, imgName, "iphone2x");

            if (result == Image.empty) result = findImageFor(images, imgName, "hdpi");
            if (result == Image.empty) result = findImageFor(images, imgName, "ipad");

            if (result == Image.empty) result = findImageFor(images, imgName, "mdpi");
            if (result == Image.empty) result = findImageFor(images, imgName, "iphone");
        }
        // Stays null when no density in the list matched, and ImageUrlForSizeAndName then returns
        // that null.
        String url = null;
        if (result != Image.empty)
            url = result.Url;
        return url;
	}
	
    /**
     * Linear scan that returns the first image whose Name and Size both equal the arguments
     * exactly, case-sensitive. It returns the Image.empty sentinel instead of null, so callers can
     * test for a miss by identity.
     */
    private static Image findImageFor(Image[] images, String imgName, String density) {
        for (int i = 0; i < images.length; i++) {
            Image current = images[i];
            if (current.Name.equals(imgName) && current.Size.equals(density)) {
                return current;
            }
        }
        return Image.empty;
    }

    /**
     * Accepts either a '#'-prefixed hex string read as alpha, red, green, blue, or a comma list
     * "red,green,blue,alpha" with alpha as a fraction from 0 to 1. Input that is too short or not
     * numeric throws from Integer.decode, Integer.parseInt, Double.parseDouble or the array
     * access. Callers such as the extension-layout converters catch that and use their own
     * fallback.
     */
    public static int parseColorFromString(String colorString)
    {
    	int result = -1;
    	if (colorString.length() > 0) {
    		if ((colorString).startsWith("#")) {
                colorString.replace("#", "");
                // The text after the '#' is split into chunks, and the first four are decoded in
                // the order alpha, red, green, blue. With two hex digits per chunk, "#80FF0000"
                // gives alpha 128 and red 255, a half-transparent red.
                String[] colorCodes = Utils.splitStringEvery(colorString.substring(1), 2);
                result = Color.argb(Integer.decode("#" + colorCodes[0]), Integer.decode("#" + colorCodes[1]), Integer.decode("#" + colorCodes[2]), Integer.decode("#" + colorCodes[3]));
            }
            else {
                String[] colorCodes = colorString.split(",");
                //0-255,0-255,0-255,0-1
                double alphaDiv100 = Double.parseDouble(colorCodes[3]);
                // The fraction is scaled to 0..255 and truncated. For example, "255,0,0,0.5" gives
                // alpha (int)127.5 = 127, so Color.argb(127, 255, 0, 0).
                int alpha =(int) (255.0 * alphaDiv100);
                result = Color.argb(alpha, Integer.parseInt(colorCodes[0]), Integer.parseInt(colorCodes[1]), Integer.parseInt(colorCodes[2]));
            }
    	}
        // An empty string skips both branches and returns -1, which as an ARGB int has all bits
        // set, that is, opaque white. Callers that test for Color.TRANSPARENT (0) therefore do not
        // treat it as "no color".
        return result;
    }
    
    /**
     * Maps each string key that binding expressions use to one static converter field. The key
     * need not match the field name.
     */
    private void registerDefaultConverters(ViewBinder viewBinder) {
        viewBinder.registerConverter("DateTimeToPrettyDate", ValueConverters.DateTimeToPrettyDate);
        viewBinder.registerConverter("ImageUrlForSizeAndName", ValueConverters.ImageUrlForSizeAndName);
        viewBinder.registerConverter("MedalsByCountry", ValueConverters.MedalsByCountry);
        viewBinder.registerConverter("GenderAthletes", ValueConverters.GenderAthletes);
        viewBinder.registerConverter("FontForView", ValueConverters.FontForView);
        viewBinder.registerConverter("ExtensionLayoutColorConverter", ValueConverters.ExtensionLayoutColorConverter);
        viewBinder.registerConverter("ExtensionLayoutColorStateConverter", ValueConverters.ExtensionLayoutColorStateConverter);
        viewBinder.registerConverter("ExtensionLayoutDrawableStateConverter", ValueConverters.ExtensionLayoutDrawableStateConverter);
        
        viewBinder.registerConverter("ColorAndDrawableByKeywordAndColorResource", ValueConverters.ColorAndDrawableByKeywordAndColorResource);
        viewBinder.registerConverter("GetColorOrDrawableByKeyword", ValueConverters.GetColorOrDrawableByKeyword);
        
        
        viewBinder.registerConverter("FindCurrentItem", ValueConverters.FindCurrentItem);
        // The key "FindLiveItem" is bound to the FindFirstLiveItem field.
        viewBinder.registerConverter("FindLiveItem", ValueConverters.FindFirstLiveItem);
        viewBinder.registerConverter("TextToAllCaps", ValueConverters.TextToAllCaps);
        viewBinder.registerConverter("AddToCalendar", ValueConverters.AddToCalendar);
        
        viewBinder.registerConverter("ItemHasBehaviorToVisibility", ValueConverters.ItemHasBehaviorToVisibility);
        viewBinder.registerConverter("ItemHasNotBehaviorToVisibility", ValueConverters.ItemHasNotBehaviorToVisibility);
        viewBinder.registerConverter("ShouldShowDate", ValueConverters.ShouldShowDate);
        
        
        viewBinder.registerConverter("ArrayMember", ValueConverters.ArrayMember);
        viewBinder.registerConverter("ArrayMemberExists", ValueConverters.ArrayMemberExists);
        viewBinder.registerConverter("ImageUrlForSizeAndNameFromArrayMember", ValueConverters.ImageUrlForSizeAndNameFromArrayMember);
        viewBinder.registerConverter("ItemHasTag", ValueConverters.ItemHasTag);
        
        
        
    }

    /**
     * Builds a StateListDrawable from the extension layout colors. The parameter is a comma list
     * of layout color ids, plus an optional '#' hex fallback, for example "rowBg, rowSel,
     * #FFFFFFFF". The first id gives the default color and the second gives the color for pressed,
     * activated, checked and selected states.
     */
    @SuppressLint("InlinedApi")
	public static IValueConverter ExtensionLayoutDrawableStateConverter = new IValueConverter()
    {

        @Override
        public Object convert(Object value, Class<?> type, Object parameter, Locale locale)
        {
            ArrayList<String> listIDS = new ArrayList<String>();
            String defaultColorHex = "";

            StateListDrawable res = new StateListDrawable();
            mLogger.debug("ValueConverters ExtensionLayoutDrawableStateConverter convert, value = " + value.toString());
			try
            {
                // Colors come from the general settings when they have an extension layout. Only
                // when that is null is the bound value cast to Layout and used instead.
                Layout color_map = mSettingsManager.getSettings().getGeneralSettings().getExtensionLayoutColors();
                if (color_map == null)
                	color_map = (Layout)value;
                
                // Any token containing '#' becomes the fallback color, and if there are several
                // the last one wins. Every other token, trimmed, is appended to the id list in
                // order, so only the first two ids are used.
                String[] tokens = ((String) parameter).split(",");
                for (String token : tokens) {
                    if (token.contains("#")) {
                        defaultColorHex = token.trim();
                    } else {
                        listIDS.add(token.trim());
                    }
                }
                int defaultColor = Color.TRANSPARENT;
                if (listIDS.size() > 0) {
                    defaultColor = parseColorFromString(color_map.getColorFromLayout(listIDS.get(0)));
                }
                int selectedColor = Color.TRANSPARENT;
                if (listIDS.size() > 1) {
                	selectedColor = parseColorFromString(color_map.getColorFromLayout(listIDS.get(1)));
                }
                // StateListDrawable picks the first added state set that matches the view's state,
                // so the selected-color states must come before the enabled and empty sets. The
                // empty set matches every state and has to be added last. A selected color that
                // parses to exactly 0 counts as absent.
                if (selectedColor != Color.TRANSPARENT) {
                			//pressed
	                		res.addState(new int[]{
	                			    android.R.attr.state_pressed}, 
	                    		      new ColorDrawable(selectedColor));
	                		//activated
	                		res.addState(new int[]{
	                		        android.R.attr.state_activated}, 
	                		      new ColorDrawable(selectedColor));
	                		//checked
	                		res.addState(new int[]{
	                		        android.R.attr.state_checked}, 
	                		      new ColorDrawable(selectedColor));
	                		//selected
	                		res.addState(new int[]{
	                		        android.R.attr.state_selected}, 
	                		      new ColorDrawable(selectedColor));
	                		
	                		//enabled
	                		res.addState(new int[]{
	                		        android.R.attr.state_enabled}, 
	                		      new ColorDrawable(defaultColor));
	                		//default
	                		res.addState(new int[]{
	                			      }, 
	                      		      new ColorDrawable(defaultColor));
                			
                } else {
                	// With no second id, or one that resolves to transparent, a single catch-all
                	// state carries the default color.
                	res.addState(new int[]{
        			      }, 
          		      new ColorDrawable(defaultColor));
                }
                return res;
            }
            catch (Exception ignored)
            {
                // Any failure while reading the settings, casting or parsing a color ends up here.
                // The fallback is the '#' token captured so far, so this path needs a '#' token in
                // the parameter that was reached before the failure.
                mLogger.warning("ValueConverters ExtensionLayoutDrawableStateConverter failed converting, using default = " + (String) parameter);
                res.addState(new int[]{}, 
            			new ColorDrawable(Color.parseColor(defaultColorHex)));
                return res;
            }
        }

        @Override
        public Object convertBack(Object value, Class<?> type, Object parameter, Locale locale)
        {
            return null;
        }
    };

    /**
     * Same parameter format and color lookup as ExtensionLayoutDrawableStateConverter, but it
     * returns a ColorStateList, for example for text colors. Here the choice of state set rests on
     * whether the second id's color string is empty, not on a parsed color being transparent.
     */
    @SuppressLint("InlinedApi")
    public static IValueConverter ExtensionLayoutColorStateConverter = new IValueConverter()
    {

        @Override
        public Object convert(Object value, Class<?> type, Object parameter, Locale locale)
        {
            ArrayList<String> listIDS = new ArrayList<String>();
            String defaultColorHex = "";
            
            try
            {
                Layout color_map = mSettingsManager.getSettings().getGeneralSettings().getExtensionLayoutColors();
                
                if (color_map == null)
                	color_map = (Layout)value;
                String[] tokens = ((String) parameter).split(",");
                for (String token : tokens) {
                    if (token.contains("#")) {
                        defaultColorHex = token.trim();
                    } else {
                        listIDS.add(token.trim());
                    }
                }
                String defaultColor = "";
                if (listIDS.size() > 0) {
                    defaultColor = color_map.getColorFromLayout(listIDS.get(0));
                }
                String selectedColor = "";
                if (listIDS.size() > 1) {
                	selectedColor = color_map.getColorFromLayout(listIDS.get(1));
                }
                // An empty string for the selected color, including when only one id was given,
                // leads to the single-state list in the else branch.
                if (!selectedColor.equalsIgnoreCase("")) {
                    int states[][] = {{android.R.attr.state_pressed}, {android.R.attr.state_activated}, {android.R.attr.state_checked}, {android.R.attr.state_selected}, {}};
                    int colors[] = {
                            parseColorFromString(selectedColor),
                            parseColorFromString(selectedColor),
                            parseColorFromString(selectedColor),
                            parseColorFromString(selectedColor),
                            parseColorFromString(defaultColor)};
                    // ColorStateList also uses the first matching state set, so the four selected
                    // states come first and the empty set, which holds the default color, comes
                    // last.
                    return new ColorStateList(states, colors);
                }
                else {
                	int states[][] = {{}};
                    int colors[] = {parseColorFromString(defaultColor)};
                    return new ColorStateList(states, colors);
                }
            }
            catch (Exception ignored)
            {
                // Reached when the color map cannot be read or a color string fails to parse. The
                // list then holds only the '#' fallback from the parameter for all states.
                mLogger.warning("ValueConverters ExtensionLayoutColorStateConverter failed converting, using default = " + (String) parameter);
                int states[][] = {{}};
                int colors[] = {Color.parseColor(defaultColorHex)};
                return new ColorStateList(states, colors);
            }
        }

        @Override
        public Object convertBack(Object value, Class<?> type, Object parameter, Locale locale)
        {
            return null;
        }
    };
    
    
    
    /**
     * Parses the bound value itself as a color string with parseColorFromString and returns the
     * int, boxed. The parameter matters only as a fallback and only when it contains '#'. An empty
     * value does not fall back: it returns -1.
     */
    public static IValueConverter ExtensionLayoutColorConverter = new IValueConverter()
    {

        @Override
        public Object convert(Object value, Class<?> type, Object parameter, Locale locale)
        {
            String defaultColorHex = "";
            
            try
            {
                String color_name = (String)value;
                if (((String) parameter).contains("#")) {
                    defaultColorHex = (String) parameter;
                }
                return  parseColorFromString(color_name);
            }
            catch (Exception ignored)
            {
                mLogger.warning("ValueConverters ExtensionLayoutColorConverter failed converting, using default = " + (String) parameter + ", int = " + Color.parseColor(defaultColorHex));
                return Color.parseColor(defaultColorHex);
            }
        }

        @Override
        public Object convertBack(Object value, Class<?> type, Object parameter, Locale locale)
        {
            return null;
        }
    };

    
    /**
     * Formats a Joda DateTime through PrettyDate. The parameter is "format" or "format, zoneKind",
     * where zoneKind "utc" selects UTC and "local" or any other word keeps the device's default
     * zone.
     */
    public static IValueConverter DateTimeToPrettyDate = new IValueConverter() {

        public Object convert(Object value, Class<?> type, Object parameter, Locale locale) {
            DateTimeZone dtz = DateTimeZone.getDefault();
            DateTime d = (DateTime) value;
            String paramString = (String) parameter;
            try {
                // Without a comma, tokens[1] throws, and the catch keeps the whole, untrimmed
                // parameter as the format with the default zone. paramString is overwritten only
                // after tz_kind has been read, so a failure never leaves it half-parsed.
                String[] tokens = ((String) parameter).split(",");
                String tz_kind = tokens[1].trim();
                paramString = tokens[0].trim();
                if (tz_kind.equalsIgnoreCase("utc"))
                {
                    dtz = DateTimeZone.UTC;
                }
                else if (tz_kind.equalsIgnoreCase("local"))
                {
                    dtz = DateTimeZone.getDefault();
                }
            } catch (Exception ex) {
            	// no time zone given: the whole parameter is the format
            }
            // Uses the device default Locale, not the locale argument that binding passes in.
            return PrettyDate.convertDateToString(mContext,d, Locale.getDefault(), dtz, paramString);
        }

        public Object convertBack(Object value, Class<?> type, Object parameter, Locale locale) {
            return null;
        }

    };

    /**
     * Picks the URL of an image named in the parameter from the bound Image array. The parameter
     * is "name, size" or "name", and size defaults to "mdpi". The device's own density takes
     * precedence over the requested size.
     */
    public static IValueConverter ImageUrlForSizeAndName = new IValueConverter() {

        public Object convert(Object value, Class<?> type, Object parameter, Locale locale) {
            String resultUrl = null;
            String density = Utils.getDeviceDensity(mContext);
            // ldpi is mapped to mdpi, so a low-density device is matched against the mdpi images.
            if ("ldpi".equals(density))
                density = "mdpi";
            String expectedSize = (String) parameter;
            String strNameToCheck = (String) parameter;
            String strSizeToCheck = "mdpi";
            
            try
            {
            	// When a comma is present, the name token is used untrimmed and only the size is
            	// trimmed. Without a comma, tokens[1] throws after strNameToCheck was set, and the
            	// catch trims the whole parameter into the name.
            	String[] tokens = expectedSize.split(",");
            	strNameToCheck = tokens[0];
            	strSizeToCheck = tokens[1].trim();
            }
            catch(Exception ignored) { strNameToCheck = (strNameToCheck).trim(); }
            	
            Image[] images = (Image[])value;
            
            mLogger.debug("ValueConverters ImageUrlForSizeAndName: parameter = " + strNameToCheck);
            
            // An image matching the name and the device density ends the scan at once. A name plus
            // requested-size match is only remembered, and a later one overwrites it. For example,
            // on an xhdpi device with "logo, hdpi" and images logo/hdpi then logo/xhdpi, the hdpi
            // URL is stored first and then replaced by xhdpi.
            for (int i = 0; i < images.length; i++) {
                 if (images[i].Name.equals(strNameToCheck) && images[i].Size.equals(density)) {
                    resultUrl = images[i].Url;
                    break;
                 }
                 else if (images[i].Name.equals(strNameToCheck) && images[i].Size.equals(strSizeToCheck)) {
                	 //found exactly the one I need, but not yet the most appropriate for this density
                	 resultUrl = images[i].Url;
                 }
            }
            // Only when neither rule matched is the highest available density tried, and the
            // result can still be null.
            if (resultUrl == null) resultUrl = findHighestDensityImageUrl(images, strNameToCheck);
            return resultUrl;
        }

        public Object convertBack(Object value, Class<?> type, Object parameter, Locale locale) {
            return null;
        }

    };
    
    /**
     * Maps a medal flag string to a drawable id looked up by resource name. Any other string
     * returns 0, as does a resource name that getIdentifier cannot find. The drawables are looked
     * up by name, so renaming them breaks this without any compile error.
     */
    public static IValueConverter MedalsByCountry = new IValueConverter() {

        public Object convert(Object value, Class<?> type, Object parameter, Locale locale) {
            int resourceName = 0;
            
            if (((String) value).equals("isGold")) {
            	resourceName = mContext.getResources().getIdentifier("circle_gold", "drawable", mContext.getPackageName());
            } 
            else if (((String) value).equals("isSilver")) {
            	resourceName = mContext.getResources().getIdentifier("circle_silver", "drawable", mContext.getPackageName());
            }
            else if (((String) value).equals("isBronze")) {
            	resourceName = mContext.getResources().getIdentifier("circle_bronze", "drawable", mContext.getPackageName());
            }

            return resourceName;
        }

        public Object convertBack(Object value, Class<?> type, Object parameter, Locale locale) {
            return null;
        }

    };
    
    /**
     * Scans the String[] value in order and returns the selector drawable for the first "isMen" or
     * "isWomen" entry it meets. It returns null if neither appears. The loaded drawable is cast to
     * StateListDrawable, so that resource must be a state-list XML.
     */
    public static IValueConverter GenderAthletes = new IValueConverter() {

        public Object convert(Object value, Class<?> type, Object parameter, Locale locale) {
            StateListDrawable stateListDrawable;
            stateListDrawable = new StateListDrawable();
            for (String option : ((String[])value)) {
            	if (option.equals("isMen")) {
            		int resourceName = mContext.getResources().getIdentifier("horizontal_list_selector_blueandwhite", "drawable", mContext.getPackageName());
                    stateListDrawable = ((StateListDrawable)mContext.getResources().getDrawable(resourceName));
             
                    return stateListDrawable;
            	}
            	else if (option.equals("isWomen")) {
            		int resourceName = mContext.getResources().getIdentifier("horizontal_list_selector_redandwhite", "drawable", mContext.getPackageName());
                    stateListDrawable = ((StateListDrawable)mContext.getResources().getDrawable(resourceName));
             
                    return stateListDrawable;
            	}
            }
        	
        	return null;
        }

        public Object convertBack(Object value, Class<?> type, Object parameter, Locale locale) {
            return null;
        }

    };
    
    /**
     * Returns the reminder drawable id, boxed, when the String[] value contains an entry equal to
     * the parameter, and otherwise null. The null is the no-image case, not 0.
     */
    public static IValueConverter AddToCalendar = new IValueConverter() {

        public Object convert(Object value, Class<?> type, Object parameter, Locale locale) {
            Integer resourceName = null;
            
            for (String option : ((String[])value)) {
            	if (option.equals(parameter)) {
            		resourceName = mContext.getResources().getIdentifier("img_reminder", "drawable", mContext.getPackageName());
                    break;
                }
            }
        	
        	
        	return resourceName;
        }

        public Object convertBack(Object value, Class<?> type, Object parameter, Locale locale) {
            return null;
        }

    };
    
    /**
     * The resource kinds that getResourceForMatchingString can return, chosen by the first
     * parameter token.
     */
    enum RESOURCE_TYPE { COLOR, COLOR_SELECTOR, UNKNOWN, COLOR_RESOURCE_FOR_DRAWABLE, COLOR_RESOURCE_FOR_STATE, DRAWABLE_SELECTOR };

    /**
     * Matching ignores case. Any unlisted word, including an empty one, gives UNKNOWN, and the
     * converters then return null for it.
     */
    public static RESOURCE_TYPE findResourceType(String resource_type) {
    	if (resource_type.equalsIgnoreCase("color")) return RESOURCE_TYPE.COLOR;
    	else if (resource_type.equalsIgnoreCase("color_resource_for_drawable")) return RESOURCE_TYPE.COLOR_RESOURCE_FOR_DRAWABLE;
    	else if (resource_type.equalsIgnoreCase("color_selector")) return RESOURCE_TYPE.COLOR_SELECTOR;
    	else if (resource_type.equalsIgnoreCase("drawable_selector")) return RESOURCE_TYPE.DRAWABLE_SELECTOR;
    	else if (resource_type.equalsIgnoreCase("color_resource_for_state")) return RESOURCE_TYPE.COLOR_RESOURCE_FOR_STATE;
    	else return RESOURCE_TYPE.UNKNOWN;
    }
    
    // True when the value contains keyword1 or a non-empty keyword2, as getResourceForMatchingString
    // checks them.
    private static boolean matchesKeyword(String keyword_to_check, String[] tokens) {
    	String value = keyword_to_check.toLowerCase();
    	String keyword2 = tokens.length > 3 ? tokens[3].trim().toLowerCase() : "";
    	// Empty keyword1 counts as a match for every value, because String.contains("") is true.
    	// An empty keyword2 is excluded on purpose, so that it only acts as the fallback slot.
    	return value.contains(tokens[1].trim().toLowerCase()) || (!keyword2.equals("") && value.contains(keyword2));
    }

    // tokens: type, keyword1, resource1[, keyword2, resource2]
    private static Object getResourceForMatchingString(String keyword_to_check, String[] tokens) {
    	// Picks resource1 when the lowercased value contains keyword1, and otherwise resource2
    	// when keyword2 is empty or contained. It then resolves the chosen name by the kind named
    	// in tokens[0]. For example, with tokens "color_resource_for_drawable, live, red, , grey"
    	// and value "isLive", the result is a drawable filled with the color resource "red".
    	try
        {
        	//default states
        	RESOURCE_TYPE type = RESOURCE_TYPE.UNKNOWN;
        	String keyword_to_check_lowercase = "";
        	String keyword_to_check1 = "";
        	String resource1 = "";
        	String keyword_to_check2 = "";
        	String resource2 = "";
        	String resource = "";
            StateListDrawable stateListDrawable = new StateListDrawable();

        	keyword_to_check_lowercase = keyword_to_check.toLowerCase();
        	keyword_to_check1 = tokens[1].trim().toLowerCase();
        	resource1 = tokens[2].trim();
        	int resourceName = 0;
        	// The parameter must have three tokens or at least five. With exactly four, tokens[4]
        	// throws and the method returns null from the catch.
        	if (tokens.length > 3) {
        	    keyword_to_check2 = tokens[3].trim().toLowerCase();
        	    resource2 = tokens[4].trim();
        	}
        	
        	type = findResourceType(tokens[0].trim());
        	
        	mLogger.debug("ValueConverters getResourceForMatchingString keyword_to_check = " + keyword_to_check_lowercase + ", type = " + type + ", resources = " + resource1 + " & " + resource2);
        	
        	// When nothing matches and keyword2 is set, resource stays empty. The lookups by name
        	// then fail and give null through the catch, but the COLOR kind returns -1 instead,
        	// because parseColorFromString("") is -1.
        	if (keyword_to_check_lowercase.contains(keyword_to_check1)) { 
        		resource = resource1;
        	}
        	else if (keyword_to_check2.equals("") || keyword_to_check_lowercase.contains(keyword_to_check2)) {
        		resource = resource2;
        	}
        	
        	// COLOR_RESOURCE_FOR_DRAWABLE wraps a color resource as a one-state StateListDrawable.
        	// DRAWABLE_SELECTOR loads a drawable resource that must be a state list, or the cast
        	// throws and null is returned.
        	if (type == RESOURCE_TYPE.COLOR_RESOURCE_FOR_DRAWABLE) {
        		resourceName = mContext.getResources().getIdentifier(resource, "color", mContext.getPackageName());
        		stateListDrawable.addState(new int[]{}, 
              		      new ColorDrawable(mContext.getResources().getColor(resourceName)));
                return stateListDrawable;
        	}
        	else if (type == RESOURCE_TYPE.DRAWABLE_SELECTOR) {
        		resourceName = mContext.getResources().getIdentifier(resource, "drawable", mContext.getPackageName());
        		stateListDrawable = ((StateListDrawable)mContext.getResources().getDrawable(resourceName));
                return stateListDrawable;
        	}
        	else if (type == RESOURCE_TYPE.COLOR) {
        		// The resource token is parsed as a color string directly. Because the parameter
        		// was split on commas, only the '#' hex form can reach this point intact.
        		return parseColorFromString(resource);
        		
        	}
        	else if (type == RESOURCE_TYPE.COLOR_RESOURCE_FOR_STATE) {
        		// COLOR_RESOURCE_FOR_STATE builds a single-state ColorStateList from a color
        		// resource. COLOR_SELECTOR instead inflates the named color resource as selector
        		// XML.
        		resourceName = mContext.getResources().getIdentifier(resource, "color", mContext.getPackageName());
        		int states[][] = {{}};
                int colors[] = {mContext.getResources().getColor(resourceName)};
                return new ColorStateList(states, colors);
        	}
        	else if (type == RESOURCE_TYPE.COLOR_SELECTOR) {
        		resourceName = mContext.getResources().getIdentifier(resource, "color", mContext.getPackageName());
        		XmlResourceParser xrp = mContext.getResources().getXml(resourceName);
        		return ColorStateList.createFromXml(mContext.getResources(), xrp);
        	}
        	else return null;
        	
        }
        catch(Exception e)
        {
        	// An unknown resource name makes getIdentifier return 0, and the following getColor,
        	// getDrawable or getXml call then throws Resources.NotFoundException. That, like a bad
        	// cast or too few tokens, ends here as null.
        	mLogger.warning("ValueConverters getResourceForMatchingString exception = " + e.getMessage());
        	return null;
        }
    }
    
    /**
     * Resolves a color or drawable by keyword for a String value or a String[] value. The
     * parameter is a comma list read by getResourceForMatchingString, and it is split once per
     * call.
     */
    public static IValueConverter GetColorOrDrawableByKeyword= new IValueConverter() {

        public Object convert(Object value, Class<?> type, Object parameter, Locale locale) {
        	try
            {
            	String[] tokens = ((String) parameter).split(",");
            	
            	// A single string is resolved directly, fallback included.
            	if (value instanceof String) {
            		return getResourceForMatchingString((String)value, tokens);
            	}
            	else if (value instanceof String[]) {
            		String[] valuesToCheck = (String[])value;
            		// Returns the result of the first value that matches a keyword, in array order, else the
            		// last value's fallback.
            		if (valuesToCheck.length > 0) {
                        int index = 0;
                        while (index < valuesToCheck.length)
                        {
                            String keyword_to_check = valuesToCheck[index];

                            Object result = getResourceForMatchingString(keyword_to_check, tokens);
                            
                            // Only the last value may give the fallback; an earlier one must match.
                            if (result != null && (index == valuesToCheck.length - 1 || matchesKeyword(keyword_to_check, tokens))) return result;
                            
                            index++;
                        }
                    }
            		else {
            			//empty array: use the negative value
            			Object result = getResourceForMatchingString("", tokens);
            			if (result != null) return result;
            		}
            	}
            }
            catch(Exception e)
            {
            	mLogger.warning("ValueConverters ColorAndDrawableByKeywordAndColorResource failed converting");
            }
        	mLogger.debug("ValueConverters ColorAndDrawableByKeywordAndColorResource returning null");
            return null;
        }

        public Object convertBack(Object value, Class<?> type, Object parameter, Locale locale) {
        	return null;
        }

    };

    /**
     * Works like GetColorOrDrawableByKeyword for String and non-empty String[] values. An empty
     * array or any other value type returns null rather than the fallback resource.
     */
    public static IValueConverter ColorAndDrawableByKeywordAndColorResource= new IValueConverter() {

        public Object convert(Object value, Class<?> type, Object parameter, Locale locale) {
        	try
            {
            	String[] tokens = ((String) parameter).split(",");
            	
            	if (value instanceof String) {
            		return getResourceForMatchingString((String)value, tokens);
            	}
            	else if (value instanceof String[]) {
            		String[] valuesToCheck = (String[])value;
            		if (valuesToCheck.length > 0) {
                        int index = 0;
                        while (index < valuesToCheck.length)
                        {
                            String keyword_to_check = valuesToCheck[index];

                            Object result = getResourceForMatchingString(keyword_to_check, tokens);
                            
                            // Only the last value may give the fallback; an earlier one must match.
                            if (result != null && (index == valuesToCheck.length - 1 || matchesKeyword(keyword_to_check, tokens))) return result;
                            
                            index++;
                        }
                    }
            	}
            }
            catch(Exception e)
            {
            	mLogger.warning("ValueConverters ColorAndDrawableByKeywordAndColorResource failed converting");
            }
        	mLogger.debug("ValueConverters ColorAndDrawableByKeywordAndColorResource returning null");
            return null;
        }

        public Object convertBack(Object value, Class<?> type, Object parameter, Locale locale) {
        	return null;
        }

    };
    
    /**
     * Returns the first element whose state is "isLive", or else the first element with
     * "isStartlist". It returns null for a null or empty list or a non-List value. Elements that
     * are not ExtendedItem are logged and skipped.
     */
    public static IValueConverter FindFirstLiveItem = new IValueConverter() {

        public Object convert(Object value, Class<?> type, Object parameter, Locale locale) {
        	try 
        	{
        		Object currentItem = null;
        		Object liveItem = null;
    			List<Object> collection = (List<Object>)value;
    			if (collection != null && collection.size() > 0) {
        			for(int i = 0; i < collection.size(); i++) {
	    				Object obj = collection.get(i);
	    				if (!(obj instanceof ExtendedItem)) {
	    					mLogger.warning("ValueConverters FindCurrentItem obj NOT ExtendedItem!");
	    				}
	    				else {
	    					// The else-if means that the first isStartlist element is stored as
	    					// the start-list item even if it is also live. The scan then goes on
	    					// and returns a later live element if one exists.
	    					if (((ExtendedItem)obj).hasState("isStartlist") && currentItem == null) {
	    						currentItem = obj;
	    					}
	    					else if (((ExtendedItem)obj).hasState("isLive")) {
	    						liveItem = obj;
	   	    					break;
	   	    				}
	    				}
	    			}
        			
        			// A live item beats the start-list item even when the start-list item comes
        			// earlier in the list.
        			if (liveItem != null) return liveItem;
                    else return currentItem;
    			}
    			else 
    			{
    				mLogger.warning("ValueConverters FindCurrentItem list is NULL or EMPTY");
    				return null;
    			}
        	} 
        	catch(Exception e)
			{
				mLogger.error("ValueConverters FindCurrentItem exception = " + e);
			}
        	mLogger.warning("ValueConverters FindCurrentItem NOT found");
        	return null;
        }

        public Object convertBack(Object value, Class<?> type, Object parameter, Locale locale) {
        	return null;
        }

    };

    /**
     * Returns the first element, in list order, whose state is "isCurrent". It checks ExtendedItem
     * and then Item. It returns null when the list is null or empty, when no element has the
     * state, or when the value is not a List.
     */
    public static IValueConverter FindCurrentItem = new IValueConverter() {

        public Object convert(Object value, Class<?> type, Object parameter, Locale locale) {
        	try {
    			List<Object> collection = (List<Object>)value;
    			if (collection != null && collection.size() > 0) {
        			for(int i = 0; i < collection.size(); i++) {
	    				Object obj = collection.get(i);
	    				if (obj instanceof ExtendedItem) {
	    					if (((ExtendedItem)obj).hasState("isCurrent")) {
	    						mLogger.debug("ValueConverters FindCurrentItem found Item desc = " + ((ExtendedItem)obj).Title);
	    						return obj;
	    					}
	    				}
	    				if (obj instanceof Item) {
	    					if (((Item)obj).hasState("isCurrent")) {
	    						mLogger.debug("ValueConverters FindCurrentItem found Item desc = " + ((Item)obj).Description);
	    						return obj;
	    					}
	    				}
	    			}
        			
    			}
    			else 
    			{
    				mLogger.warning("ValueConverters FindCurrentItem list is NULL or EMPTY");
    				return null;
    			}
        	} 
        	catch(Exception e)
			{
				mLogger.error("ValueConverters FindCurrentItem exception = " + e);
			}
        	mLogger.warning("ValueConverters FindCurrentItem NOT found");
        	return null;
        }

        public Object convertBack(Object value, Class<?> type, Object parameter, Locale locale) {
        	return null;
        }

    };
    
    /**
     * Ignores the bound value. The font is chosen only by the parameter name through the settings
     * manager.
     */
    public static IValueConverter FontForView = new IValueConverter() {

        public Object convert(Object value, Class<?> type, Object parameter, Locale locale) {
        	mLogger.debug("ValueConverters FontForView convert, parameter = " + (String) parameter);
        	return findFont((String) parameter);
        }

        public Object convertBack(Object value, Class<?> type, Object parameter, Locale locale) {
        	return null;
        }

    };

    /**
     * toUpperCase() without an argument uses the device default locale, not the locale passed in.
     * A null value stays null.
     */
    public static IValueConverter TextToAllCaps = new IValueConverter() {

        public Object convert(Object value, Class<?> type, Object parameter, Locale locale) {
        	String data = (String)value;
        	if(data!=null)
        	{
                return 	data.toUpperCase();
        	}
        	return null;
        }

        public Object convertBack(Object value, Class<?> type, Object parameter, Locale locale) {
        	return null;
        }

    };

    /**
     * VISIBLE when the item has the behavior named by the parameter, and otherwise GONE. Values
     * that are neither ExtendedItem nor Item fail the cast to Item, and a null value fails on the
     * method call. Both are caught and give GONE.
     */
    public static IValueConverter ItemHasBehaviorToVisibility= new IValueConverter() {

        public Object convert(Object value, Class<?> type, Object parameter, Locale locale) {
        	String behaviorToCheck = (String)parameter;
        	
        	try
        	{
        		if (value instanceof ExtendedItem) {
                	mLogger.debug("ValueConverters ItemHasBehaviorToVisibility behavior = " + behaviorToCheck + " exists = " + ((ExtendedItem)value).hasBehavior(behaviorToCheck));
                	return ((ExtendedItem)value).hasBehavior(behaviorToCheck) ? View.VISIBLE : View.GONE;
                }
                else if (value instanceof Item) {
                   	mLogger.debug("ValueConverters ItemHasBehaviorToVisibility behavior = " + behaviorToCheck + " exists = " + ((Item)value).hasBehavior(behaviorToCheck));
            	}
        		
        		// Items that are not ExtendedItem reach this line after logging. Values of any
        		// other type reach it too and throw in the cast.
        		return ((Item)value).hasBehavior(behaviorToCheck) ? View.VISIBLE : View.GONE;
        	}
        	catch (Exception e) { }
        	
        	return View.GONE;
        }

        public Object convertBack(Object value, Class<?> type, Object parameter, Locale locale) {
        	return null;
        }

    };
    
    /**
     * Returns Boolean.TRUE when the Item has the tag named by the parameter. A null value or one
     * that is not an Item throws inside the try and yields false.
     */
    public static IValueConverter ItemHasTag= new IValueConverter() {

        public Object convert(Object value, Class<?> type, Object parameter, Locale locale) {
        	String tagToCheck = (String)parameter;
        	try
        	{
        		if (value instanceof Item) {
        			mLogger.debug("ValueConverters ItemHasTag tag = " + tagToCheck + " exists = " + ((Item)value).hasTag(tagToCheck));
            	}
        		
        		return ((Item)value).hasTag(tagToCheck);
        	}
        	catch (Exception e) { }
        	
        	return false;
        }

        public Object convertBack(Object value, Class<?> type, Object parameter, Locale locale) {
        	return null;
        }

    };

    /**
     * The inverse of ItemHasBehaviorToVisibility for a list of behaviors. It returns GONE if the
     * item has any of them and VISIBLE if it has none. For example, "isLive, isFinished" hides the
     * view for an item with either behavior.
     */
    public static IValueConverter ItemHasNotBehaviorToVisibility= new IValueConverter() {

        public Object convert(Object value, Class<?> type, Object parameter, Locale locale) {
        	String[] behaviorToCheck = ((String) parameter).split(",");
        	
        	boolean result = false;
        	for (String behavior : behaviorToCheck) {
        		// Blank entries, such as those produced by a trailing comma, are skipped. The rest
        		// are trimmed before the lookup.
        		if (behavior != null && !behavior.trim().equals("")) {
        			behavior = behavior.trim();
		        	try
		        	{
		        		if (value instanceof ExtendedItem) {
		                	mLogger.debug("ValueConvertersValueConvertersValueConvertersValueConverters ItemHasNotBehaviorToVisibility behavior = " + behavior + " exists = " + ((ExtendedItem)value).hasBehavior(behavior));
		                	result |= ((ExtendedItem)value).hasBehavior(behavior);
		                }
		                else if (value instanceof Item) {
		                   	mLogger.debug("ValueConverters ItemHasNotBehaviorToVisibility behavior = " + behavior + " exists = " + ((Item)value).hasBehavior(behavior));
		                   	result |= ((Item)value).hasBehavior(behavior);
		            	}
		        		
		        		
		        	}
		        	catch (Exception e) { }
        		}
        	}
        	// A value that is neither ExtendedItem nor Item never sets result, so it is shown. An
        	// exception from one behavior lookup is swallowed and the remaining behaviors are
        	// still checked.
        	return result ? View.GONE : View.VISIBLE;
        }

        public Object convertBack(Object value, Class<?> type, Object parameter, Locale locale) {
        	return null;
        }

    };
    
    /**
     * Decides whether a date label is shown for a DateTime value by comparing its calendar day in
     * two zones.
     */
    public static IValueConverter ShouldShowDate= new IValueConverter() {

        public Object convert(Object value, Class<?> type, Object parameter, Locale locale) {
        	DateTime d = (DateTime)value;
        	LocalDate today = d.withZone(DateTimeZone.getDefault()).toLocalDate();
        	LocalDate dateToConvert= d.toLocalDate();
        	// Compares the day of year in the device default zone with the day of year in the
        	// value's own zone. For example, 23:30 in UTC viewed in a UTC+2 default zone falls on
        	// the next day, so the result is VISIBLE. Non-positive millis, such as the epoch, give
        	// GONE.
        	if (d.getMillis() > 0 && today.getDayOfYear() - dateToConvert.getDayOfYear() != 0)
        	{
        		mLogger.debug("ValueConverters ShouldShowDate SHOULD show date for item at " + d.toString());
        		return View.VISIBLE;
        	}
        	
        	return View.GONE;
        }

        public Object convertBack(Object value, Class<?> type, Object parameter, Locale locale) {
        	return null;
        }

    };

    /**
     * VISIBLE when the Object[] value has an element at the index given by the parameter, and
     * otherwise GONE.
     */
    public static IValueConverter ArrayMemberExists = new IValueConverter() {

        public Object convert(Object value, Class<?> type, Object parameter, Locale locale) {
        	
        	try
            {
            	Object[] array = (Object[])value;
            	int index = Integer.valueOf((String) parameter);
            	// A negative index passes this test, but the element read below then throws and
            	// the catch returns GONE. A non-numeric parameter fails in Integer.valueOf and
            	// also gives GONE.
            	if (array.length > index)
            	{
            		Object obj = array[index];
            		mLogger.debug("ValueConverters ArrayMemberExists member exists");
            		return View.VISIBLE;
            	}
            	else
            	{
            		mLogger.debug("ValueConverters ArrayMemberExists member DOESN'T exist");
            	}
            }
            catch(Exception e)
            {
            	mLogger.info("ValueConverters ArrayMemberExists member DOESN'T exist");
            }
        	
        	return View.GONE;
        }

        public Object convertBack(Object value, Class<?> type, Object parameter, Locale locale) {
        	return null;
        }

    };
    
    /**
     * Reads a field by name from one array element. The parameter is "index, fieldName", with the
     * name matched ignoring case. It returns null when the index is out of range, no field
     * matches, or anything throws.
     */
    public static IValueConverter ArrayMember = new IValueConverter() {

        public Object convert(Object value, Class<?> type, Object parameter, Locale locale) {
        	try
            {
            	Object[] array = (Object[])value;
            	String[] tokens = ((String) parameter).split(",");
            	int index = Integer.valueOf(tokens[0].trim());
            	String value2 = tokens[1].trim();
            	
            	//attention, Object obj could also be a string!
            	if (array.length > index)
            	{
            		Object obj = array[index];
            		// getDeclaredFields covers only fields declared on the element's own runtime
            		// class, not inherited ones. Every field is made accessible and read before
            		// its name is compared.
            		for (Field field : obj.getClass().getDeclaredFields()) {
            		    field.setAccessible(true);
            		    Object valueObj = field.get(obj); 
            		    String field_name = field.getName();
            		    if (field_name.equalsIgnoreCase(value2)) return valueObj;
            		}
            	}
            	else
            	{
            		mLogger.debug("ValueConverters ArrayMember probably doesn't exist");
            	}
            }
            catch(Exception e)
            {
            	mLogger.error("ValueConverters ArrayMember probably doesn't exist, exception = " + e.getMessage());
            }
            
        	return null;
        }

        public Object convertBack(Object value, Class<?> type, Object parameter, Locale locale) {
        	return null;
        }

    };
    
    /**
     * Chains ArrayMember and ImageUrlForSizeAndName. The parameter is "index, field, imageName":
     * the first two tokens select an Image[] field from an array element, and the third names the
     * image.
     */
    public static IValueConverter ImageUrlForSizeAndNameFromArrayMember = new IValueConverter() {

        public Object convert(Object value, Class<?> type, Object parameter, Locale locale) {
        	try
            {
            	// The first two tokens are joined again with a comma to form ArrayMember's
            	// parameter. The third token is passed on alone, so ImageUrlForSizeAndName finds
            	// no comma in it and uses the default "mdpi" size, and any fourth token is
            	// ignored. A missing field gives a null array, whose failure is caught here and
            	// returns null.
            	String[] tokens = ((String) parameter).split(",");
            	//index
            	String value2 = tokens[0];
            	value2 += ",";
            	value2 += tokens[1];
            	
            	String value3 = tokens[2];
            	
            	//THIS RETURNS AN ARRAY OF IMAGES (with all sizes)
            	Image[] result = (Image[])ArrayMember.convert(value, type, value2, locale);
            	return (String) ImageUrlForSizeAndName.convert(result, type, value3, locale);
            	
            }
            catch(Exception e)
            {
            	mLogger.error(e.getMessage());
            }
            
        	return null;
        }

        public Object convertBack(Object value, Class<?> type, Object parameter, Locale locale) {
        	return null;
        }

    };
    
    
    /**
     * Replaces the context shared by every converter, so later lookups of resources, density and
     * package name use this activity.
     */
    public void setParentActivity(Activity context) {
        mContext = context;
    }
    
}
