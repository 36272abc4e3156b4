/*
 * Builds the request sent to a push-notification server, pre-filled from app settings: customer,
 * language and target type from the push settings, the app version, and the device registration id
 * from shared preferences. Callers pick an operation, then fill the subscription list and
 * parameter map returned by the getters, which are the live collections held by the message.
 */
package renrovo.sports.data;

import renrovo.sports.settings.SettingsManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PushNotificationServerMessage {
    /**
     * Starts empty and stays so when the single-argument constructor is used.
     */
    private String Operation = "";
    private String Customer;
    private String Language;
    private String Target;
    private int TargetType;
    private String AppVersion;

    private List<String> Subscriptions;

    private Map<String, String> Parameters;

    public PushNotificationServerMessage(SettingsManager settingsManager) {
        this.Customer = settingsManager.getSettings().getPushNotificationSettings().getPushServerCustomer();
        this.Language = settingsManager.getSettings().getPushNotificationSettings().getPushServerLanguage();
        // Null when no "registration_id" has been stored in shared preferences.
        this.Target=settingsManager.getSharedPreferences().getString("registration_id", null);
        this.TargetType = settingsManager.getSettings().getPushNotificationSettings().getPushServerTargetType();
        this.AppVersion = settingsManager.getSettings().getAppVersion();
        // Both collections start empty and mutable; callers add to them through the getters.
        this.Subscriptions = new ArrayList<>();
        this.Parameters = new HashMap<>();
    }

    public PushNotificationServerMessage(SettingsManager settingsManager, String operation) {
            this(settingsManager);
            this.Operation = operation;
    }

    /**
     * Runs the settings constructor first, then replaces the configured language, so the argument
     * wins over the push settings value.
     */
    public PushNotificationServerMessage(SettingsManager settingsManager, String operation, String language) {
        this(settingsManager);
        this.Operation = operation;
        this.Language = language;
    }

    public String getOperation() { return Operation; }
    public String getCustomer() { return Customer; }
    public String getLanguage() { return Language; }
    public String getTarget() { return Target; }
    public int getTargetType() { return TargetType; }
    public String getAppVersion() { return AppVersion; }
    public List<String> getSubscriptions() { return Subscriptions; }
    public Map<String, String> getParameters() { return Parameters; }

    public void setOperation(String value) { Operation=value; }
    public void setCustomer(String value) { Customer=value; }
    public void setLanguage(String value) { Language=value; }
    public void setTarget(String value) { Target=value; }
    public void setTargetType(int value) { TargetType=value; }
    public void setAppVersion(String value) { AppVersion=value; }
    public void setSubscriptions(List<String> value) { Subscriptions=value; }
    public void setParameters(Map<String, String> value) { Parameters=value; }

    @Override
    public String toString() {
        // Joins every field, including the registration target, into one line; the list and map
        // print through their own toString.
        return "PushNotificationServerMessage(Operation=" + getOperation() +
                ", Customer=" + getCustomer() +
                ", Language=" + getLanguage() +
                ", Target=" + getTarget() +
                ", TargetType=" + getTargetType() +
                ", AppVersion=" + getAppVersion() +
                ", Subscriptions=" + getSubscriptions() +
                ", Parameters=" + getParameters() +
                ")";
    }
}
