/*
 * Eleven string constants naming item states, each a camelCase value beginning with "is".
 */
package renrovo.sports;

public class SupportedStates {
	public final static 	String STATE_ISCURRENT = "isCurrent";
	public final static 	String STATE_ISFOCUS = "isFocus";
	public final static 	String STATE_ISSTARTLIST = "isStartlist";
	public final static 	String STATE_ISIFQUALIFIED = "isIfQualified";
	/**
	 * The value is "isProvisionalEntry", which differs from the constant's name.
	 */
	public final static 	String STATE_ISSPROVISIONAL = "isProvisionalEntry";
	public final static 	String STATE_ISQUALIFIED = "isQualified";
	public final static 	String STATE_ISSCHEDULED = "isScheduled";
	public final static 	String STATE_ISFINISHED = "isFinished";
	public final static 	String STATE_ISSPONSOR = "isSponsor";
	public final static 	String STATE_ISREPLAY = "isReplay";
	public final static 	String STATE_ISLIVE = "isLive";

}
