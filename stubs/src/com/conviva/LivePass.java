// Stand-in for the Conviva LivePass SDK: keeps its sessions, each with the proxy of its player
// (com.conviva.streamerProxies.<player class>Proxy, where there is one); sends nothing.
package com.conviva;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public final class LivePass {
    private static String sCustomerKey;
    private static int sLastSessionId;
    private static final Map<Integer, ConvivaContentInfo> sContentInfos = new HashMap<Integer, ConvivaContentInfo>();
    private static final Map<Integer, ConvivaStreamerProxy> sProxies = new HashMap<Integer, ConvivaStreamerProxy>();

    public static synchronized void init(String customerKey, Context context) {
        sCustomerKey = customerKey;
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
        sContentInfos.put(sessionId, info);
        if (proxy != null) {
            sProxies.put(sessionId, proxy);
        }
        return sessionId;
    }

    public static synchronized void cleanupSession(int sessionId) {
        sContentInfos.remove(sessionId);
        ConvivaStreamerProxy proxy = sProxies.remove(sessionId);
        if (proxy != null) {
            proxy.Cleanup();
        }
    }

    /** The content of an open session, or null. */
    public static synchronized ConvivaContentInfo getContentInfo(int sessionId) {
        return sContentInfos.get(sessionId);
    }
}
