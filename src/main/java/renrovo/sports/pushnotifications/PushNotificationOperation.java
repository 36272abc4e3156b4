/*
 * String operation codes kept as constants, each equal to its field name.
 */
package renrovo.sports.pushnotifications;

public class PushNotificationOperation {
	public static final String ADD = "ADD";
	public static final String DEL = "DEL";
	public static final String DEL_ALL = "DEL_ALL";
}
