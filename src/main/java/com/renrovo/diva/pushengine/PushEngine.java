/*
 * Builds observable pull collections. getCollection wires an HTTP text provider, the parser that
 * registerParser stored for the type, full and fragment retrievers and a sentinel poller into a
 * SmartPullCollection. The parser map is shared state, so a type's parser must be registered
 * before a collection of that type is requested, and the lookup uses the exact Class passed in.
 * The sentinel poller's time value comes from the config's timeouts entry for the collection name,
 * falling back to the constructor's default, in milliseconds.
 */
package com.renrovo.diva.pushengine;

import com.renrovo.diva.common.HttpTextProvider;
import com.renrovo.diva.common.IContentProvider;
import com.renrovo.diva.common.ILogger;
import com.renrovo.diva.common.IParser;
import com.renrovo.diva.common.NullLogger;
import com.renrovo.diva.common.PollDataProvider;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class PushEngine implements IPushEngine {

    private Long defaultTimeout;
    private SmartPullConfig config;
    private IPathProvider pathProvider;
    private Map<Type, IParser<?>> parsers;
    private ILogger logger = NullLogger.instance;

    public PushEngine(SmartPullConfig smartPullConfig, IPathProvider pathProvider, long defaultTimeout) {
        this.config = smartPullConfig;
        this.pathProvider = pathProvider;
        this.parsers = new HashMap<Type, IParser<?>>();
        this.defaultTimeout = defaultTimeout;
    }

    public PushEngine(SmartPullConfig smartPullConfig, IPathProvider pathProvider, long defaultTimeout, ILogger logger) {
        this(smartPullConfig, pathProvider, defaultTimeout);
        this.logger = logger.getLogger(this);
    }


    @Override
    @SuppressWarnings({ "unchecked" })
    public <T> IPushCollection<T> getCollection(String scope, String collectionName, Class<T> type) {

        // Each collection gets its own content provider, shared by its two retrievers and its
        // sentinel poller.
        IContentProvider contentProvider = new HttpTextProvider();
        contentProvider.setLogger(logger);

        // The unchecked cast relies on registerParser having stored a parser under this same Class
        // key; the full and fragment parsers both wrap that one parser.
        IParser<T> parser = (IParser<T>)parsers.get(type);
        IParser<Full<T>> fullParser = new FullParser<T>(parser);
        IParser<Fragment<T>> fragmentParser = new FragmentParser<T>(parser);

        IParser<Sentinel> sentinelParser = new SentinelParser();

        IRetrievable<Full<T>> fullRetriever = new FullRetriever<T>(scope, collectionName, pathProvider, contentProvider, fullParser, logger);
        IRetrievable<Fragment<T>> fragmentRetriever = new FragmentRetriever<T>(scope, collectionName, pathProvider, contentProvider, fragmentParser, logger);

        logger.verbose("SENTINEL PATH:" + pathProvider.getSentinelPath(scope, collectionName));
        String sentinelPath = pathProvider.getSentinelPath(scope, collectionName);

        Long timeout;

        // Example: with timeouts {"news": 5000} and a default of 30000, collection "news" gets a
        // poller with 5000 ms and any other name gets 30000 ms.
        if (this.config.timeouts.containsKey(collectionName)) {
            timeout = this.config.timeouts.get(collectionName);
        }
        else {
            timeout = this.defaultTimeout;
        }

        // The anonymous subclass answers isRunning from each sentinel's active flag.
        PollDataProvider<Sentinel> sentinelProvider = new PollDataProvider<Sentinel>(sentinelPath, timeout.longValue(), TimeUnit.MILLISECONDS, contentProvider, sentinelParser, logger) {
            @Override
            public boolean isRunning(Sentinel data) {
                return data.isActive();
            }
        };

        logger.verbose("Creating pull collection for " + scope + " " + collectionName + " of type " + type.getSimpleName());
        SmartPullCollection<T> collection = new SmartPullCollection<T>(sentinelProvider, fullRetriever, fragmentRetriever, logger);

        return collection;
    }


    @Override
    public <T> void registerParser(Type type, IParser<T> parser) {
        logger.debug("Registering parser for type " + (type instanceof Class ? ((Class<?>) type).getSimpleName() : type.toString()));
        parsers.put(type, parser);
    }
}
