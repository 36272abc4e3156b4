/*
 * Holds connection and cache timeouts, in seconds, for section "sports.ConnectionSettings". The
 * settings provider creates it through the public no-argument constructor and then overwrites only
 * the int fields named in that section.
 */
package renrovo.sports.settings.data;

import renrovo.sports.settings.ISettingsProvider;

@ISettingsProvider.SettingsSection(name = "sports.ConnectionSettings")
public class ConnectionSettings {

    /**
     * These defaults survive when the section lacks an entry: 300 s for the feed cache, 180 s for
     * the image cache and 30 s for the TDMFRetriever connection.
     */
    public ConnectionSettings() {
        FeedCacheTimeoutInSeconds = 300;
        TDMFRetrieverConnectionTimeoutInSeconds = 30;
        ImageCacheTimeoutInSeconds = 180;
    }

	public int FeedCacheTimeoutInSeconds;
	
	public int ImageCacheTimeoutInSeconds;
	
	public int TDMFRetrieverConnectionTimeoutInSeconds;

	public int getFeedCacheTimeoutInSeconds() {
		return FeedCacheTimeoutInSeconds;
	}

	public int getImageCacheTimeoutInSeconds() {
		return ImageCacheTimeoutInSeconds;
	}

	public int getTDMFRetrieverConnectionTimeoutInSeconds() {
		return TDMFRetrieverConnectionTimeoutInSeconds;
	}

    public void setFeedCacheTimeoutInSeconds(int feedCacheTimeoutInSeconds) {
		FeedCacheTimeoutInSeconds = feedCacheTimeoutInSeconds;
	}

    public void setImageCacheTimeoutInSeconds(int imageCacheTimeoutInSeconds) {
		ImageCacheTimeoutInSeconds = imageCacheTimeoutInSeconds;
	}

    public void setTDMFRetrieverConnectionTimeoutInSeconds(
			int TDMFRetrieverConnectionTimeoutInSeconds) {
		this.TDMFRetrieverConnectionTimeoutInSeconds = TDMFRetrieverConnectionTimeoutInSeconds;
	}
}
