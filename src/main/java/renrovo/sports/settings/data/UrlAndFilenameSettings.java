/*
 * Holds the URL and filename settings section as public fields with Lombok accessors. It covers
 * three config folders, two config file names, a device customization tag and a live blogging URL,
 * plus on/off flags for device customization and live blogging.
 */
package renrovo.sports.settings.data;

import renrovo.sports.settings.ISettingsProvider;

import lombok.Getter;
import lombok.Setter;

@ISettingsProvider.SettingsSection( name = "sports.URLAndFilenameSettings" )
public class UrlAndFilenameSettings {
    @Getter @Setter public String DeviceCustomizationTag;
    @Getter @Setter public String LiveBloggingUrl;
    @Getter @Setter public String SportsConfigFileName;
    @Getter @Setter public String SportsConfigFileNameCustomizable;
    @Getter @Setter public String SportsDevelopmentConfigFolder;
    @Getter @Setter public String SportsProductionConfigFolder;
    @Getter @Setter public String SportsStagingConfigFolder;

    @Getter @Setter public boolean DeviceCustomizationEnabled;
    @Getter @Setter public boolean LiveBloggingEnabled;

    /**
     * Every string starts empty and both flags start false, so no field is null after
     * construction.
     */
    public UrlAndFilenameSettings()
    {
        SportsProductionConfigFolder = "";
        SportsDevelopmentConfigFolder = "";
        SportsStagingConfigFolder = "";

        SportsConfigFileName = "";
        SportsConfigFileNameCustomizable = "";
        DeviceCustomizationEnabled = false;
        DeviceCustomizationTag = "";
        LiveBloggingUrl = "";
        LiveBloggingEnabled = false;
    }
}
