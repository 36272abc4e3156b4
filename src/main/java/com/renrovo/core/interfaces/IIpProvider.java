/*
 * Declares two ways to get an IP address string: directly, or from a given provider URL.
 */
package com.renrovo.core.interfaces;

public interface IIpProvider {
    public String ip();
    public String ipFromService(String providerUrl);
}
