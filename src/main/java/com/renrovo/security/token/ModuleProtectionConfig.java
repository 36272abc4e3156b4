/*
 * Holds the settings for token-protecting module requests: a salt, a parameter name, a window, an
 * IP-tokenization flag, and a strategy that turns a VideoData into an ACL field. The shorter
 * constructor supplies the Default strategy, which ignores the video and covers every path.
 */
package com.renrovo.security.token;

import android.net.Uri;

import com.renrovo.diva.interactive.VideoData;

public class ModuleProtectionConfig {

    public interface AclFieldFiller {
        public static final AclFieldFiller Default = new AclFieldFiller() {
            @Override
            public AclField getAclField(VideoData data) {
                return new AclField("/*", false);
            }
        };

        // Builds an ACL that covers the directory containing the video source
        public static final AclFieldFiller UrlPathFieldFiller = new AclFieldFiller() {
            @Override
            public AclField getAclField(VideoData data) {
                Uri parsed = Uri.parse(data.videosource);
                String path = parsed.getPath();
                // A URI without a path yields the shared Empty field.
                if (path == null) { return AclField.Empty; }
                int last = path.lastIndexOf('/'); if (last < 0) { return AclField.Empty; }
                return new AclField(path.substring(0, last) + "/*", false);
            }
        };

        public AclField getAclField(VideoData data);
    }

    public static final class AclField {
        public static final AclField Empty = new AclField("", false);

        public final String value;
        /**
         * Unlike value, this flag can change after construction; both fillers here set it false.
         */
        public boolean escapeValue;

        public AclField(final String value, final boolean escapeValue) {
            this.value = value;
            this.escapeValue = escapeValue;
        }
    }

    public final String salt;
    public final String param;
    public final long window;
    public final boolean enableIpTokenization;
    public final AclFieldFiller aclFieldFiller;

    /**
     * Uses AclFieldFiller.Default as the ACL strategy.
     */
    public ModuleProtectionConfig(String salt, String param, long window, boolean enableIpTokenization) {
        this(salt, param, window, enableIpTokenization, AclFieldFiller.Default);
    }

    public ModuleProtectionConfig(String salt, String param, long window, boolean enableIpTokenization, AclFieldFiller aclFieldFiller) {
        this.salt = salt;
        this.param = param;
        this.window = window;
        this.enableIpTokenization = enableIpTokenization;
        this.aclFieldFiller = aclFieldFiller;
    }
}
