/*
 * Estimates the current time by shifting the local clock using the last HTTP exchange recorded by
 * HttpProvider.
 */
package com.renrovo.core.interfaces;

import com.renrovo.diva.common.HttpProvider;

public class GenericHttpRequestTimeProvider implements ITimeProvider {
    @Override
    public long currentTimeMillis() {
        final HttpProvider.RequestTimeInfo rti = HttpProvider.getLastRequestTimeInfo();
        // Remote time plus local time elapsed since the exchange midpoint, e.g. 1000 + 400 - (100
        // + 300) / 2 = 1200.
        final long offset = rti.remoteResponseTime + System.currentTimeMillis() - (rti.localRequestTime + rti.localResponseTime) / 2;
        return offset;
    }
}
