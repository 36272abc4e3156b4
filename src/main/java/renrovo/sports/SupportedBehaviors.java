/*
 * Defines the behaviour names as string constants, each a camelCase value. PositionManager
 * lower-cases behaviour names before storing or looking them up, so in that class only the letters
 * matter, not their case. The fifty-six values stay distinct after lower-casing, so none collides
 * with another in those maps.
 */
package renrovo.sports;

/**
 * Only static constants are declared; each value is meant to be matched as a whole string.
 */
public class SupportedBehaviors {
	
		/**
		 * Several values are prefixes of others, for example "isVideo" of "isVideoList" and
		 * "isDetails" of "isDetailsNav", so any matching must compare full strings rather than
		 * their starts.
		 */
		public final static 	String BEHAVIOUR_ISCOUNTRYLIST = "isCountryList";
		public final static 	String BEHAVIOUR_ISEVENTLIST = "isEventList";
		public final static 	String BEHAVIOUR_ISMEDALTABLE = "isMedalTable";
		public final static 	String BEHAVIOUR_ISLIVEBLOGGING = "isLiveblogging";
		public final static 	String BEHAVIOUR_ISEDITORIAL = "isEditorial";
		/**
		 * These two values begin with "has" and "add" rather than "is", so a test on an "is"
		 * prefix would not match them.
		 */
		public final static 	String BEHAVIOUR_HASVIDEO = "hasVideo";
		public final static 	String BEHAVIOUR_ADDTOCALENDAR = "addToCalendar";
		public final static 	String BEHAVIOUR_ISVIDEOLIST = "isVideoList";
		public final static 	String BEHAVIOUR_ISVIDEO = "isVideo";
		/**
		 * The four video-by values share the prefix "isVideoBy" and differ only in the trailing
		 * word.
		 */
		public final static 	String BEHAVIOUR_ISVIDEOBYSPORT = "isVideoBySport";
		public final static 	String BEHAVIOUR_ISVIDEOBYTOURNAMENT = "isVideoByTournament";
		public final static 	String BEHAVIOUR_ISVIDEOBYCHANNEL = "isVideoByChannel";
		public final static 	String BEHAVIOUR_ISVIDEOBYDAY = "isVideoByDay";
		public final static 	String BEHAVIOUR_ISCANBESAVED = "isCanBeSaved";
		public final static 	String BEHAVIOUR_ISFLASHQUOTES = "isFlashQuotes";
		public final static 	String BEHAVIOUR_ISATHLETELIST = "isAthleteList";
		public final static 	String BEHAVIOUR_ISDETAILS = "isDetails";
		public final static 	String BEHAVIOUR_ISDETAILSNAV = "isDetailsNav";
		public final static 	String BEHAVIOUR_ISDETAILSFULL = "isDetailsFull";
		/**
		 * The five event-list values all extend "isEventList", which is itself a separate constant
		 * above.
		 */
		public final static 	String BEHAVIOUR_ISEVENTLISTEDITORIAL = "isEventListEditorial";
		public final static 	String BEHAVIOUR_ISEVENTLISTMEDALS = "isEventListMedals";
		public final static 	String BEHAVIOUR_ISEVENTLISTATHLETES = "isEventListAthletes";
		public final static 	String BEHAVIOUR_ISEVENTLISTVIDEO = "isEventListVideo";
		public final static 	String BEHAVIOUR_ISEVENTLISTSCHEDULE = "isEventListSchedule";
		public final static 	String BEHAVIOUR_ISCONFIG = "isConfig";
		public final static 	String BEHAVIOUR_ISATHLETEBYCOUNTRY = "isAthleteByCountry";
		public final static 	String BEHAVIOUR_ISATHLETEBYCOUNTRYGENDER = "isAthleteByCountryGender";
		public final static 	String BEHAVIOUR_ISATHLETEBYSPORT = "isAthleteBySport";
		public final static 	String BEHAVIOUR_ISATHLETEBYEVENT = "isAthleteByEvent";
		public final static 	String BEHAVIOUR_ISATHLETECOUNTRYLIST = "isAthleteCountryList";
		/**
		 * Seven schedule values start with "isSchedule"; six add "By" plus a qualifier, and
		 * "isScheduleLive" does not.
		 */
		public final static 	String BEHAVIOUR_ISSCHEDULEBYSPORT = "isScheduleBySport";
		public final static 	String BEHAVIOUR_ISSCHEDULEBYTOURNAMENT = "isScheduleByTournament";
		public final static 	String BEHAVIOUR_ISSCHEDULEBYEVENT = "isScheduleByEvent";
		public final static 	String BEHAVIOUR_ISSCHEDULEBYDAY = "isScheduleByDay";
		public final static 	String BEHAVIOUR_ISSCHEDULEBYCHANNEL = "isScheduleByChannel";
		public final static 	String BEHAVIOUR_ISSCHEDULEBYCOUNTRY = "isScheduleByCountry";
		public final static 	String BEHAVIOUR_ISSCHEDULELIVE = "isScheduleLive";
		/**
		 * The medal values mix forms starting with "isMedallist" and "isMedal"; "isMedalTable"
		 * above is a separate value again.
		 */
		public final static 	String BEHAVIOUR_ISMEDALLIST = "isMedallist";
		public final static 	String BEHAVIOUR_ISMEDALLISTBYCOUNTRY = "isMedallistByCountry";
		public final static 	String BEHAVIOUR_ISMEDALBYCOUNTRY = "isMedalByCountry";
		public final static 	String BEHAVIOUR_ISMEDALBYSPORT = "isMedalBySport";
		public final static 	String BEHAVIOUR_ISMEDALBYCOUNTRYBYSPORT = "isMedalByCountryBySport";
		public final static 	String BEHAVIOUR_ISNOTCLICKABLE = "isNotClickable";
		public final static 	String BEHAVIOUR_ISSETTINGS = "isSettings";
		/**
		 * The value is "isSharable", spelled differently from the constant name, and matching data
		 * must use that spelling.
		 */
		public final static 	String BEHAVIOUR_ISSHAREABLE = "isSharable";
		/**
		 * The compared value is "isClientContent", which shares nothing with the constant's name.
		 */
		public final static 	String BEHAVIOUR_ISSAVEDFORLLATER = "isClientContent";
		public final static 	String BEHAVIOUR_ISEMERGENCY = "isEmergency";
		public final static 	String BEHAVIOUR_ISFAVOURITEATHLETE = "isFavouriteAthlete";
		public final static 	String BEHAVIOUR_ISNEWS = "isNews";
		public final static 	String BEHAVIOUR_ISNEWSLIST = "isNewsList";
		public final static 	String BEHAVIOUR_ISPHOTOLIST = "isPhotoList";
		public final static 	String BEHAVIOUR_ISHTML = "isHtml";
		public final static 	String BEHAVIOUR_ISEXTERNAL = "isExternal";
		public final static 	String BEHAVIOUR_ISHOME = "isHome";
		public final static 	String BEHAVIOUR_ISPHOTOGALLERY = "isPhotoGallery";
		public final static 	String BEHAVIOUR_ISPHOTO = "isPhoto";

}
