/*
 * Fetches TDMF messages over HTTP and delivers them as ExtendedTDMFMessage values through
 * observables. It offers one-off retrieval by URL, and per-behaviour subjects that a later refresh
 * pushes into. The constructor hands one HttpTextProvider and one TDMFExtensionService to both the
 * message factory and the item factory, so parsers registered later reach both.
 * subscribeForBehaviour must record a behaviour before refreshForBehaviour can act on it. Fetch
 * failures are never thrown to callers; they arrive as the empty or error sentinel messages.
 */
package com.renrovo.tdmf;

import com.renrovo.common.AndroidLogger;
import com.renrovo.common.HttpTextProvider;
import com.renrovo.common.ILogger;
import com.renrovo.common.IParser;
import com.renrovo.reactive.Func;
import com.renrovo.reactive.IDisposable;
import com.renrovo.reactive.Observable;
import com.renrovo.reactive.Observables;
import com.renrovo.reactive.Subject;
import com.renrovo.reactive.ThreadPoolScheduler;

import java.util.HashMap;

public class ExtendedTDMFMessageRetriever implements IExtendedTDMFMessageRetriever {

    /**
     * RETRIEVING is set when a subscriber is handed the loading message; DONE is set once a
     * refresh has pushed a result into that subject.
     */
    public enum RETRIEVER_STATE {
        RETRIEVING,
        DONE;
    }

    /**
     * Field initializers run before this body, so mExtensionService already exists when it is
     * passed to the factories below.
     */
    public ExtendedTDMFMessageRetriever (ILogger logger, int cacheSize) {
        mLogger = logger;
        mContentProvider = new HttpTextProvider();
        mContentProvider.setLogger(mLogger);
        // mConnectionTimeout still holds the int default of 0 here; setConnectionTimeout replaces
        // it on the provider later.
        mContentProvider.setConnectionTimeout(mConnectionTimeout);
        // Only a positive cacheSize creates cache; setCacheTimeout has no effect without it. Zero or
        // negative leaves the factory uncached and cache null.
        if( cacheSize > 0 ) {
            cache = new Cache(cacheSize);
            cache.setLogger(mLogger);
            mTDMFMessageFactory = new CachingTDMFMessageFactory(new TDMFMessageFactory(mContentProvider, mExtensionService), cache);
        }else{
            mTDMFMessageFactory = new TDMFMessageFactory(mContentProvider, mExtensionService);
        }
        mTDMFMessageFactory.setLogger(logger);
        mItemFactory = new TDMFItemFactory(mContentProvider, mExtensionService);
        mItemFactory.setLogger(logger);

    }

    @Override
    public ITDMFMessageFactory getTDMFMessageFactory() {
        return mTDMFMessageFactory;
    }

    @Override
    public IDisposable refreshForBehaviour(final String behaviour) {
        // Only behaviours stored by subscribeForBehaviour are refreshed; any other behaviour
        // schedules nothing and gets null, so callers must check the result.
        if( mSubjectsForBehaviours.containsKey(behaviour) )
        {
            final Subject<ExtendedTDMFMessage> sub = mSubjectsForBehaviours.get(behaviour);
            return ThreadPoolScheduler.instance.schedule(new Runnable() {
                @Override
                public void run() {
                    ExtendedTDMFMessage msg;
                    try
                    {
                        // The URL is read when the task runs, not when it is scheduled. A fromUrl
                        // that returns null fails the equals call below and ends up in the catch
                        // as an error message.
                        TDMFMessage message = mTDMFMessageFactory.fromUrl(mUrlsForBehaviours.get(behaviour));
                        if(  message.equals(TDMFMessage.empty) )
                        {
                            mLogger.warning("ExtendedTDMFMessageRetriever refreshForBehaviour behavior = " + behaviour + ", msg EMPTY!");
                            msg =  ExtendedTDMFMessage.empty;
                        } else {
                            // Above DEBUG only the ID, version and build date are logged at info;
                            // at DEBUG or below the full message goes to debug.
                            if( mLogger.getLoggingLevel() > AndroidLogger.LogLevel.DEBUG )
                                mLogger.info("ExtendedTDMFMessageRetriever refreshForBehaviour behavior = " + behaviour + ", msg = " + message.ID + ", version = " + message.Version + ", BuildDate = " + message.BuildDate);
                            else
                                mLogger.debug("ExtendedTDMFMessageRetriever refreshForBehaviour behavior = " + behaviour + ", msg = " + message.toString());
                            msg = new ExtendedTDMFMessage(message);
                        }
                    }
                    catch( Exception e )
                    {
                        msg = ExtendedTDMFMessage.error;
                        mLogger.error("ExtendedTDMFMessageRetriever refreshForBehaviour behavior = " + behaviour + ", EXCEPTION = " + e.getMessage());
                    }

                    // The result is pushed first and DONE recorded after it. The state map is
                    // locked because this runs on a pool thread while subscribeForBehaviour reads
                    // the map on the caller's thread.
                    sub.onNext(msg);
                    synchronized (mSubjectsWithStates) {
                        mSubjectsWithStates.put(sub, RETRIEVER_STATE.DONE);
                    }
                }
            });
        }
        return null;
    }

    @Override
    public IDisposable refreshForBehaviour(String behaviour, String url) {
        // The URL changes only for a behaviour that already has a different one, and the subject
        // is kept. Current subscribers therefore receive the message fetched from the new URL.
        if( mUrlsForBehaviours.containsKey(behaviour) && mUrlsForBehaviours.get(behaviour).equals(url) == false )
        {
            mUrlsForBehaviours.put(behaviour, url);
        }
        return refreshForBehaviour(behaviour);
    }

    @Override
    public void registerExtensionParser(String extensionName, IParser<?> parser) {
        mExtensionService.register(extensionName, parser);
    }

    @Override
    public Item retrieveItemFromJson(final String JSON) {
        return mItemFactory.fromJson(JSON);
    }

    @Override
    public Observable<ExtendedTDMFMessage> retrieveUrl(final String url) {
        this.mLogger.info("ExtendedTDMFMessageRetriever retrieveUrl url = " + url);
        // The range serves only to run the selector on the thread pool scheduler; its Long value
        // is ignored.
        Observable<ExtendedTDMFMessage> observ = Observables.range(0L, 1L, ThreadPoolScheduler.instance).select(new Func<Long, ExtendedTDMFMessage>() {
            @Override
            public ExtendedTDMFMessage invoke(Long arg) {
                ExtendedTDMFMessage msg;
                try {
                    TDMFMessage msgTemp = mTDMFMessageFactory.fromUrl(url);
                    if( msgTemp.equals(TDMFMessage.empty))
                    {
                        mLogger.warning("ExtendedTDMFMessageRetriever retrieveUrl msg EMPTY!");
                        msg = ExtendedTDMFMessage.empty;
                    }
                    else {
                        if( mLogger.getLoggingLevel() > AndroidLogger.LogLevel.DEBUG )
                            mLogger.info("ExtendedTDMFMessageRetriever retrieveUrl msg = " + msgTemp.ID + ", version = " + msgTemp.Version + ", BuildDate = " + msgTemp.BuildDate);
                        else
                            mLogger.debug("ExtendedTDMFMessageRetriever retrieveUrl msg = " + msgTemp.toString());
                        msg = new ExtendedTDMFMessage(msgTemp);
                    }
                }
                catch (Exception e) {
                    mLogger.error("ExtendedTDMFMessageRetriever retrieveUrl msg ERROR!");
                    msg = ExtendedTDMFMessage.error;
                }
                return msg;
            }
        });

        return observ;
    }

    @Override
    public void setCacheTimeout(int millisecondsTimeout) {
        if( cache != null ) {
            cache.setCacheTimeout(millisecondsTimeout);
        }
    }

    @Override
    public void setConnectionTimeout(int secondsTimeout) {
        // Seconds become milliseconds, for example 30 gives 30000; values above 2147483 overflow
        // the int. The cache timeout is not affected.
        mConnectionTimeout = secondsTimeout*1000;
        mContentProvider.setConnectionTimeout(mConnectionTimeout);
    }

    @Override
    public Observable<ExtendedTDMFMessage> subscribeForBehaviour(final String behaviour, final String url) {
        this.mLogger.info("ExtendedTDMFMessageRetriever subscribeForBehaviour behaviour = " + behaviour + ", url = " + url);

        Subject<ExtendedTDMFMessage> subject;
        // Resubscribing with the same URL returns the existing subject, so every subscriber of a
        // behaviour shares it.
        if(mSubjectsForBehaviours.containsKey(behaviour))
        {
            subject = mSubjectsForBehaviours.get(behaviour);
            if( mUrlsForBehaviours != null &&
                    mUrlsForBehaviours.get(behaviour) != null &&
                    mUrlsForBehaviours.get(behaviour).equals(url) == false )
            {
                // With a new URL the old subject is disposed and its state dropped before a fresh
                // subject and the URL replace it.
                subject.dispose();
                synchronized (mSubjectsWithStates) {
                    mSubjectsWithStates.remove(subject);
                }

                subject = new Subject<ExtendedTDMFMessage>();
                mSubjectsForBehaviours.put(behaviour, subject);
                mUrlsForBehaviours.put(behaviour, url);
            }
        }
        else
        {
            subject = new Subject<ExtendedTDMFMessage>();
            mSubjectsForBehaviours.put(behaviour, subject);
            mUrlsForBehaviours.put(behaviour, url);
        }

        synchronized (mSubjectsWithStates) {
        // A subject with no state or in RETRIEVING is returned as is; only a DONE subject goes
        // back to RETRIEVING with loading prepended. For example, the first subscribe for a
        // behaviour gets no loading message; after a refresh marks it DONE, the next subscribe
        // gets loading first.
        if( false == mSubjectsWithStates.containsKey(subject) ||
            (mSubjectsWithStates.containsKey(subject) && mSubjectsWithStates.get(subject) == RETRIEVER_STATE.RETRIEVING) ) {
            mLogger.debug("ExtendedTDMFMessageRetriever subscribeForBehaviour behaviour = " + behaviour + ", already retrieving!");
            return Observables.from( subject );
        }
        else{
            mLogger.debug("ExtendedTDMFMessageRetriever subscribeForBehaviour behaviour = " + behaviour + ", retrieving for the first time");
            mSubjectsWithStates.put(subject, RETRIEVER_STATE.RETRIEVING);
            return Observables.from(subject).startWith(ExtendedTDMFMessage.loading);
        }
        }
    }

    @Override
    public Observable<ExtendedTDMFMessage> subscribeForBehaviour(String behaviour, String url, boolean highLatency) {
        return subscribeForBehaviour(behaviour, url);
    }

    /**
     * Behaviour to subject; kept in step with mUrlsForBehaviours, since subscribeForBehaviour
     * writes both.
     */
    private HashMap<String, Subject<ExtendedTDMFMessage>> mSubjectsForBehaviours = new HashMap<String, Subject<ExtendedTDMFMessage>>();
    private HashMap<String, String> mUrlsForBehaviours = new HashMap<String, String>();
    private TDMFExtensionService mExtensionService = new TDMFExtensionService();

    private ITDMFMessageFactory mTDMFMessageFactory;
    private ITDMFItemFactory mItemFactory;

    private HttpTextProvider mContentProvider;
    /**
     * Subject to state, read and written only while holding this map's own lock.
     */
    private HashMap<Subject<ExtendedTDMFMessage>, RETRIEVER_STATE> mSubjectsWithStates = new HashMap<Subject<ExtendedTDMFMessage>, RETRIEVER_STATE>();

    /**
     * Null unless the constructor got a positive cacheSize.
     */
    private Cache cache;
    private ILogger mLogger;
    /**
     * Milliseconds.
     */
    private int mConnectionTimeout;
}
