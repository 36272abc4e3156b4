/*
 * Holds the share settings section as public fields with Lombok accessors; the constructor starts
 * all three strings empty and sharing disabled, so no field is null after construction.
 */
package renrovo.sports.settings.data;

import renrovo.sports.settings.ISettingsProvider;

import lombok.Getter;
import lombok.Setter;

@ISettingsProvider.SettingsSection( name = "sports.SocialAndShareSettings" )
public class SocialAndShareSettings {

    @Getter @Setter public String AppStoreUrl;
    @Getter @Setter public boolean SocialShareEnabled;
    @Getter @Setter public String SocialShareMessageText;
    @Getter @Setter public String SocialShareSubjectText;

    public SocialAndShareSettings()
    {
        SocialShareSubjectText = "";
        SocialShareMessageText = "";
        AppStoreUrl = "";
        SocialShareEnabled = false;
    }
}
