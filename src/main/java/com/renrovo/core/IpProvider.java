/*
 * Looks up the device's public address by fetching a text response over HTTP and taking the value
 * between the <ip> and </ip> tags. The default service URL comes from DivaCoreSettings, which is
 * pulled from the settings provider after injection.
 */
package com.renrovo.core;

import com.renrovo.core.interfaces.IIpProvider;
import com.renrovo.diva.common.Exceptional;
import com.renrovo.diva.common.HttpTextProvider;
import com.renrovo.diva.common.ILogger;
import com.renrovo.diva.ioc.IInjector;
import com.renrovo.settings.DivaCoreSettings;
import com.renrovo.settings.ISettingsProvider;

public class IpProvider implements IIpProvider {

    private HttpTextProvider provider = new HttpTextProvider();
    private DivaCoreSettings settings;

    @IInjector.Inject
    private ISettingsProvider settingProvider;

    @IInjector.Inject
    ILogger logger;

    @IInjector.InjectCompleted
    protected void completed() {

        settings = settingProvider.pull(DivaCoreSettings.class);

    }

    @IInjector.InjectCompleted
    protected void created() {
        provider.setLogger(logger);
    }

    @Override
    public String ip() {
        // Needs completed() to have run first, because settings is only set there.
        return ipFromService(settings.ipServiceUrl);
    }


    @Override
    public String ipFromService(String serviceUrl) {
        // Every failure gives an empty string: no response, no opening tag, or a missing closing
        // tag, where indexOf returns -1 and substring throws into the catch. For "<ip>x</ip>" the
        // result is "x".
        try {

            Exceptional<String> result = provider.getContent(serviceUrl);
            if (!result.hasValue()) {
                return "";
            }

            String ip = result.value();

            int start = ip.indexOf("<ip>");
            if (start < 0) {
                return "";
            }

            // the address sits between the <ip> and </ip> tags
            return ip.substring(start + "<ip>".length(), ip.indexOf("</ip>"));

        } catch (Exception e) {
            return "";
        }
    }
}
