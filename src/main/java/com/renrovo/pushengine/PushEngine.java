/*
 * Builds an observable collection for one key and name. It wires an HTTP text provider, JSON
 * parsers, full and fragment retrievers, and a sentinel poller into a SmartPullCollection. Item
 * parsers come from a registry filled by registerParser. A type should be registered before
 * getCollection is called for it; otherwise the lookup yields null and that null is handed to
 * FullParser and FragmentParser. The poll interval is the per-name timeout from the config, or the
 * default.
 */
package com.renrovo.pushengine;

import com.renrovo.common.HttpTextProvider;
import com.renrovo.common.IContentProvider;
import com.renrovo.common.ILogger;
import com.renrovo.common.IParser;
import com.renrovo.common.NullLogger;
import com.renrovo.common.PollDataProvider;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class PushEngine implements IPushEngine {
	
	private SmartPullConfig config;
	private IPathProvider pathProvider;
	private Map<Type, IParser<?>> parsers;
	private Long defaultTimeout;	
	private ILogger logger = NullLogger.instance;

	public PushEngine(SmartPullConfig config, IPathProvider pathProvider, long defaultTimeout) {
		this.config = config;
		this.pathProvider = pathProvider;
		this.parsers = new HashMap<Type, IParser<?>>();
		this.defaultTimeout = defaultTimeout;
	}
	
	public PushEngine(SmartPullConfig config, IPathProvider pathProvider, long defaultTimeout, ILogger logger) {
		this(config, pathProvider, defaultTimeout);
		// This replaces the NullLogger with the logger derived for this engine.
		this.logger = logger.getLogger(this);
	}

	@SuppressWarnings("unchecked")
	public <T> IPushCollection<T> getCollection(String key, String name, Class<T> clazz) {		
		// Each call creates one text provider, shared by both retrievers and the sentinel poller.
		IContentProvider textProvider = new HttpTextProvider();
		textProvider.setLogger(logger);
		// The unchecked cast relies on the parser stored under clazz producing T.
		IParser<T> itemParser = (IParser<T>) parsers.get(clazz);
		IParser<Full<T>> fullParser = new FullParser<T>(itemParser);
		IParser<Fragment<T>> fragmentParser = new FragmentParser<T>(itemParser);
		IParser<Sentinel> sentinelParser = new SentinelParser();
		IRetrievable<Full<T>> fullRetriever = new FullRetriever<T>(key, name, pathProvider, textProvider, fullParser, logger);
		IRetrievable<Fragment<T>> fragmentRetriever = new FragmentRetriever<T>(key, name, pathProvider, textProvider, fragmentParser, logger);
		logger.verbose("SENTINEL PATH:" + pathProvider.getSentinelPath(key, name));
		String path = pathProvider.getSentinelPath(key, name);
		Long timeout;
		// Timeouts are looked up by name, not by key. A config entry "scores" = 5000 makes that
		// collection's poller use 5000 with TimeUnit.MILLISECONDS.
		if (config.timeouts.containsKey(name)) {
			timeout = config.timeouts.get(name);
		} else {
			timeout = defaultTimeout;
		}
		PollDataProvider<Sentinel> sentinelProvider = 
			new PollDataProvider<Sentinel>(path, timeout, TimeUnit.MILLISECONDS, textProvider, sentinelParser, logger) {
				// The poller receives the sentinel's active flag as its running state.
				@Override
				public boolean isRunning(Sentinel value) {
					return value.isActive();
				}
			};

		logger.verbose("Creating pull collection for " + key + " " + name + " of type " + clazz.getSimpleName());		
		return new SmartPullCollection<T>(sentinelProvider, fullRetriever, fragmentRetriever, logger);
	}

	/**
	 * A later registration for the same type replaces the earlier parser.
	 */
	public <T> void registerParser(Type type, IParser<T> parser) {
		logger.debug("Registering parser for type " + (type instanceof Class ? ((Class<?>) type).getSimpleName() : type.toString()));
		parsers.put(type, parser);
	}	
}
