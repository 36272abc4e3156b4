/*
 * Integer codes naming messages about connection, loading, dialogs, ads, statistics, entitlement
 * and control. Every value is distinct, so one switch can tell all of them apart. Related codes
 * sit in ranges that share a base value.
 */
package renrovo.sports.data;

public class HandlerMessages {

	//generic	
	public static final int NO_CONNECTION = 0;
	/**
	 * Generic codes run from 0 to 6 with no gaps.
	 */
	public static final int CORRUPTED_DATA = 1;
	public static final int PROGRESS_DIALOG_SHOW = 2;
	public static final int PROGRESS_DIALOG_HIDE = 3;
	public static final int NO_CONNECTION_CONFIG = 4;
	public static final int CORRUPTED_DATA_CONFIG = 5;
	public static final int NO_CONNECTION_CONFIG_HIDE = 6;
		
	
	//Menu
	public static final int MENU_LOADING_ERROR = 20;
	/**
	 * Menu codes 20 to 23 follow the same error, empty, OK, no-connection order as feed codes 10
	 * to 13.
	 */
	public static final int MENU_LOADING_EMPTY = 21;
	public static final int MENU_LOADING_OK = 22;
	public static final int MENU_LOADING_NOCONNECTION = 23;
	
	//Feed
	public static final int FEED_LOADING_ERROR = 10;
	/**
	 * Because of the shared order, code minus base gives the outcome: 22 - 20 and 12 - 10 both
	 * give 2, meaning OK.
	 */
	public static final int FEED_LOADING_EMPTY = 11;
	public static final int FEED_LOADING_OK = 12;
	public static final int FEED_LOADING_NOCONNECTION = 13;
	
	//Generic Dialog show
	public static final int GENERIC_DIALOG = 222;
	
	//Filter
	public static final int FILTER_NO_DATA_AVAILABLE = 30;
	
	//Video 
	public static final int NO_CONNECTION_VIDEO = 40;

	//Adv
	public static final int ADV_INIT = 200;
	/**
	 * Ad codes run from 200 to 202.
	 */
	public static final int ADV_SHOW = 201;
	public static final int ADV_HIDE = 202;

    //Statistics
    public static final int STATISTICS_LOGGING_INIT = 100;
    /**
     * Statistics codes 100 to 105 follow the tracker call order: init, start, stop, track,
     * trackEvent and deinit.
     */
    public static final int STATISTICS_LOGGING_START = 101;
    public static final int STATISTICS_LOGGING_STOP = 102;
    public static final int STATISTICS_LOGGING_TRACK = 103;
    public static final int STATISTICS_LOGGING_TRACKEVENT = 104;
    public static final int STATISTICS_LOGGING_DEINIT = 105;


    /**
     * Entitlement codes fill 300 to 310 without gaps.
     */
    public static final int ENTITLEMENT_OPENLOGINDIALOG = 300;
    public static final int ENTITLEMENT_CLOSELOGINDIALOG = 301;
    public static final int ENTITLEMENT_CLOSELOGINERRORDIALOG = 302;
    public static final int ENTITLEMENT_PROCESSVIDEODATA = 303;
    public static final int ENTITLEMENT_PROCESSNEWLOGINDATA = 304;
    public static final int ENTITLEMENT_LOGINUNSUCCESSFUL = 305;
    public static final int ENTITLEMENT_LOGINSUCCESSFUL = 306;
    public static final int ENTITLEMENT_SERVERERROR = 307;
    public static final int ENTITLEMENT_NEW_PERSISTENT_COOKIE_NEEDED = 308;
    public static final int ENTITLEMENT_UNLOGGING_SUCCESSFUL = 309;
    public static final int ENTITLEMENT_NOT_VALID_PERSISTENT = 310;

    /**
     * 666 and 333 stand alone and fall inside none of the ranges above.
     */
    public static final int SET_RETRYCOUNTER_TO_ZERO = 666;
    public static final int FORCE_UPDATE = 333;

}
