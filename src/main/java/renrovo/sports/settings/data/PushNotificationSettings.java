/*
 * Holds the values of one settings section, named by its annotation, as public fields with
 * Lombok-generated getters and setters. The constructor sets every string to empty and the flag to
 * false. The two int fields, target type and timeout, are not assigned and keep Java's default of
 * 0.
 */
package renrovo.sports.settings.data;

import renrovo.sports.settings.ISettingsProvider;

import lombok.Getter;
import lombok.Setter;

@ISettingsProvider.SettingsSection( name = "sports.PushNotificationSettings" )
public class PushNotificationSettings {

    @Getter @Setter public boolean PushNotificationsEnabled;
    @Getter @Setter public String PushServerCountry;
    @Getter @Setter public String PushServerCustomer;
    @Getter @Setter public String PushServerIP;
    @Getter @Setter public String PushServerLanguage;
    @Getter @Setter public int PushServerTargetType;
    @Getter @Setter public int PushServerTimeoutInMilliseconds;
    @Getter @Setter public String PushServerToken;
    @Getter @Setter public String PushServerUrl;

    public PushNotificationSettings()
    {
        PushServerUrl = "";
        PushServerToken = "";
        PushServerIP = "";
        PushServerCustomer = "";
        PushServerLanguage = "";
        PushServerCountry = "";
        PushNotificationsEnabled = false;
    }
}
