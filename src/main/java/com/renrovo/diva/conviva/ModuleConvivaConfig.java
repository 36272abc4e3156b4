/*
 * Immutable settings for the Conviva watcher: the customer key for LivePass.init, the player, CDN
 * and viewer names set on each session, and whether session metadata tagging is on.
 */
package com.renrovo.diva.conviva;

public class ModuleConvivaConfig {
    public final String customerKey;
    public final String playerName;
    public final String cdnName;
    public final String viewerId;
    public final boolean enableMetadataTagging;

    public ModuleConvivaConfig(String customerKey, String playerName, String cdnName, String viewerId, boolean enableMetadataTagging) {
        this.customerKey = customerKey;
        this.playerName = playerName;
        this.cdnName = cdnName;
        this.viewerId = viewerId;
        this.enableMetadataTagging = enableMetadataTagging;
    }
}
