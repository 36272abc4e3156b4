/*
 * Declares how callers obtain ExtendedTDMFMessage streams, either for a URL or for a behaviour
 * name with its URL, and how they refresh a behaviour's stream through a returned disposable
 * handle. Extension parsers, JSON item parsing and cache and connection timeouts are also set
 * through this interface.
 */
package com.renrovo.tdmf;

import com.renrovo.common.IParser;
import com.renrovo.reactive.IDisposable;
import com.renrovo.reactive.Observable;

/**
 * Retrieves TDMF feeds as ExtendedTDMFMessage streams, one subject per behaviour name.
 */
public interface IExtendedTDMFMessageRetriever {

    ITDMFMessageFactory getTDMFMessageFactory();

    IDisposable refreshForBehaviour(String behaviour);

    IDisposable refreshForBehaviour(String behaviour, String url);

    void registerExtensionParser(String extensionName, IParser<?> parser);

    Item retrieveItemFromJson(String JSON);

    Observable<ExtendedTDMFMessage> retrieveUrl(String url);

    void setCacheTimeout(int timeout);

    void setConnectionTimeout(int secondsTimeout);

    Observable<ExtendedTDMFMessage> subscribeForBehaviour(String behaviour, String url);

    Observable<ExtendedTDMFMessage> subscribeForBehaviour(String behaviour, String url, boolean highLatency);
}
