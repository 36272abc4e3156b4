// Stand-in for the Conviva LivePass SDK: keeps the proxy of each session's player
// (com.conviva.streamerProxies.<player class>Proxy, where there is one) until the session is
// cleaned up; sends nothing.
package com.conviva;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public final class LivePass {
    private static int sLastSessionId;
    private static final Map<Integer, ConvivaStreamerProxy> sProxies = new HashMap<Integer, ConvivaStreamerProxy>();

    public static void init(String customerKey, Context context) {
    }

    public static void toggleTraces(boolean traces) {
    }

    public static synchronized int createSession(Object streamer, ConvivaContentInfo info) throws Exception {
        ConvivaStreamerProxy proxy = null;
        if (streamer instanceof ConvivaStreamerProxy) {
            proxy = (ConvivaStreamerProxy) streamer;
        } else if (streamer != null) {
            try {
                Class<?> type = Class.forName("com.conviva.streamerProxies." + streamer.getClass().getSimpleName() + "Proxy");
                proxy = (ConvivaStreamerProxy) type.getConstructor(Object.class).newInstance(streamer);
            } catch (ClassNotFoundException e) {
                // a player without a proxy is not watched
            }
        }
        int sessionId = ++sLastSessionId;
        if (proxy != null) {
            sProxies.put(sessionId, proxy);
        }
        return sessionId;
    }

    public static synchronized void cleanupSession(int sessionId) {
        ConvivaStreamerProxy proxy = sProxies.remove(sessionId);
        if (proxy != null) {
            proxy.Cleanup();
        }
    }
}
