/*
 * Holds the splash, loading and interstitial screen settings section as public fields with Lombok
 * accessors. The loading and interstitial screens each carry a duration plus a sponsor name and a
 * tracking pixel URL, in a regular and a primetime variant. The splash screen has only a duration.
 */
package renrovo.sports.settings.data;

import renrovo.sports.settings.ISettingsProvider;

import lombok.Getter;
import lombok.Setter;

@ISettingsProvider.SettingsSection( name = "sports.SplashAndInterstitialSettings" )
public class SplashAndInterstitialSettings {

    @Getter @Setter public int InterstitialScreenDuration;
    @Getter @Setter public String InterstitialScreenPrimetimeSponsorName;
    @Getter @Setter public String InterstitialScreenPrimetimeTrackingPixelUrl;
    @Getter @Setter public String InterstitialScreenSponsorName;
    @Getter @Setter public String InterstitialScreenTrackingPixelUrl;
    @Getter @Setter public int LoadingScreenDuration;
    @Getter @Setter public String LoadingScreenPrimetimeSponsorName;
    @Getter @Setter public String LoadingScreenPrimetimeTrackingPixelUrl;
    @Getter @Setter public String LoadingScreenSponsorName;
    @Getter @Setter public String LoadingScreenTrackingPixelUrl;

    @Getter @Setter public int SplashScreenDuration;

    public SplashAndInterstitialSettings()
    {
        // Durations are set to 0 explicitly, the value Java would give them anyway. The eight
        // strings are set to empty so none is null after construction.
        SplashScreenDuration = 0;
        LoadingScreenDuration = 0;
        InterstitialScreenDuration = 0;

        LoadingScreenTrackingPixelUrl = "";
        LoadingScreenPrimetimeTrackingPixelUrl = "";
        InterstitialScreenTrackingPixelUrl = "";
        InterstitialScreenPrimetimeTrackingPixelUrl = "";
        LoadingScreenSponsorName = "";
        LoadingScreenPrimetimeSponsorName = "";
        InterstitialScreenSponsorName = "";
        InterstitialScreenPrimetimeSponsorName = "";
    }
}
