package com.renrovo.security.token.universalstreaming;

import android.net.Uri;

import com.renrovo.core.interfaces.IIpProvider;
import com.renrovo.core.interfaces.IModule;
import com.renrovo.diva.interactive.VideoData;
import com.renrovo.diva.ioc.IInjector;
import com.renrovo.playback.interfaces.IVideoSourceProtector;
import com.renrovo.security.token.ModuleProtectionConfig;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Protects video sources with an Akamai token: the query parameter named by the config carries
 * the device ip (when enabled), start and expiry in epoch seconds, the ACL and an HMAC-SHA256 of
 * these keyed with the config's salt.
 */
public class ModuleAkamaiUniversalStreamingProtection implements IModule {

    @IInjector.Provides
    public static void PROVIDES(IInjector c) {
        c.bind(IVideoSourceProtector.class).to(TokenProtector.class).asSingleton();
    }

    @Override
    public void init() {
    }

    @Override
    public void initUI() {
    }

    @Override
    public void dispose() {
    }

    public static class TokenProtector implements IVideoSourceProtector {
        @IInjector.Inject
        private ModuleProtectionConfig config;
        @IInjector.Inject
        private IIpProvider ipProvider;

        /**
         * For example "http://h/v.m3u8" with param "hdnea" and window 30 at second 1000 gives
         * "http://h/v.m3u8?hdnea=st=1000~exp=1030~acl=/*~hmac=...".
         */
        @Override
        public String videoSourceFor(VideoData videoData) {
            long start = System.currentTimeMillis() / 1000;
            ModuleProtectionConfig.AclField acl = config.aclFieldFiller.getAclField(videoData);
            String token = (config.enableIpTokenization ? "ip=" + ipProvider.ip() + "~" : "")
                    + "st=" + start + "~exp=" + (start + config.window)
                    + "~acl=" + (acl.escapeValue ? Uri.encode(acl.value) : acl.value);
            token += "~hmac=" + hmac(token);
            String source = videoData.videosource;
            return source + (source.contains("?") ? "&" : "?") + config.param + "=" + token;
        }

        private String hmac(String data) {
            StringBuilder builder = new StringBuilder();
            try {
                Mac mac = Mac.getInstance("HmacSHA256");
                mac.init(new SecretKeySpec(config.salt.getBytes("UTF-8"), "HmacSHA256"));
                for (byte b : mac.doFinal(data.getBytes("UTF-8"))) builder.append(String.format("%02x", b));
            } catch (Exception exception) {
                throw new RuntimeException("unexpected exception while generating token", exception);
            }
            return builder.toString();
        }
    }
}
