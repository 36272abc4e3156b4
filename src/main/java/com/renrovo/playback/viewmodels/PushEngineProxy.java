/*
 * Maintains shared push collections per subject and element class, building each one lazily once
 * an approved asset id and a downloaded smart pull configuration are both available. The injector
 * fills the fields and then calls created(), which builds the shared asset id and config streams
 * that every collection waits on. getCollection resolves a subject in one of three ways: through a
 * registered transformer applied to another subject's collection, through a registered producer,
 * or by polling a sentinel and then downloading full data and fragments. Downloaded and produced
 * collections are cached behind PushCollectionProxy instances keyed by subject and class, so
 * callers keep one stable object while the underlying collection is replaced.
 */
package com.renrovo.playback.viewmodels;

import com.renrovo.core.interfaces.IDataApprover;
import com.renrovo.core.interfaces.IPushCollectionParser;
import com.renrovo.core.interfaces.IPushEngineProxy;
import com.renrovo.diva.common.Exceptional;
import com.renrovo.diva.common.HttpTextProvider;
import com.renrovo.diva.common.IContentProvider;
import com.renrovo.diva.common.ILogger;
import com.renrovo.diva.common.IParser;
import com.renrovo.diva.common.Iterables;
import com.renrovo.diva.common.PollDataProvider;
import com.renrovo.diva.interactive.VideoData;
import com.renrovo.diva.ioc.IInjector;
import com.renrovo.diva.pushengine.CollectionEvent;
import com.renrovo.diva.pushengine.FragmentParser;
import com.renrovo.diva.pushengine.FragmentRetriever;
import com.renrovo.diva.pushengine.FullParser;
import com.renrovo.diva.pushengine.FullRetriever;
import com.renrovo.diva.pushengine.IPathProvider;
import com.renrovo.diva.pushengine.IPushCollection;
import com.renrovo.diva.pushengine.LanguageAwarePathProvider;
import com.renrovo.diva.pushengine.Sentinel;
import com.renrovo.diva.pushengine.SentinelParser;
import com.renrovo.diva.pushengine.SmartPullCollection;
import com.renrovo.diva.pushengine.SmartPullConfig;
import com.renrovo.diva.pushengine.SmartPullConfigParser;
import com.renrovo.diva.reactive.Func;
import com.renrovo.diva.reactive.IDisposable;
import com.renrovo.diva.reactive.IObservable;
import com.renrovo.diva.reactive.IObserver;
import com.renrovo.diva.reactive.ISubject;
import com.renrovo.diva.reactive.Observables;
import com.renrovo.diva.reactive.Observer;
import com.renrovo.diva.reactive.Predicate;
import com.renrovo.diva.reactive.Subject;
import com.renrovo.diva.reactive.ThreadPoolScheduler;
import com.renrovo.diva.reactive.Tuple.Pair;
import com.renrovo.failure.DivaFailure;
import com.renrovo.failure.Failure;
import com.renrovo.failure.interfaces.IFailureManager;
import com.renrovo.path.IPathComposer;
import com.renrovo.playback.interfaces.IPushCollectionProducer;
import com.renrovo.playback.interfaces.IPushCollectionTransformer;
import com.renrovo.settings.ISettingsProvider;
import com.renrovo.settings.PushEngineSettings;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class PushEngineProxy implements IPushEngineProxy {

	@IInjector.Inject
	private IObservable<VideoData> videoDatas;
	@IInjector.Inject
	private IDataApprover dataApprover;
	@IInjector.Inject
	private ILogger logger;
	@IInjector.Inject
	private ISettingsProvider settings;
	@IInjector.Inject(listInjection=true)
	List<IPushCollectionParser> parsers;
	@IInjector.Inject
	private IFailureManager failureManager;
	@IInjector.Inject
	private IPathComposer pathComposer;
	
	// for each type of data keep a list of collections (the same instance is returned no matter where you ask for that collection)
	private Map<CollectionKey<?>, PushCollectionProxy<?>> baseProxies;
	// for each type of data keep a list of collections (the same instance is returned no matter where you ask for that collection)
	private Map<CollectionKey<?>, IPushCollection<?>> producedCollections;
	private Map<String, TransformerEntry<?,?>> transformers;
	private PushEngineSettings pushEngineSettings;
	private boolean disposed;
	private IObservable<String> assetIds;
	private IObservable<SmartPullConfig> smartPullConfigs;
	
	// map each asset data to an asset id to be used throughout this application
	private static Func<Pair<VideoData, Boolean>, String> assetIdFromData = new Func<Pair<VideoData,Boolean>, String>() {
		@Override
		public String invoke(Pair<VideoData, Boolean> source) {
			return source.getFirstValue().AssetID;
		}
	};

	// this predicate checks if the system has enough information to start using real assetIds
	// the only condition checked here is video approval, and when this condition becomes false (video happens)
	// you can be sure that video is approved using real asset ids.
	// when videodata is not approved, the system will wait
	private static Predicate<Pair<VideoData,Boolean>> isDataApproved = new Predicate<Pair<VideoData,Boolean>>() {
		// Returns false for a null pair, for null, Empty or Invalid video data, and otherwise
		// returns the approver's flag.
		@Override
		public Boolean invoke(Pair<VideoData, Boolean> source) {
			if (source == null  || source.getFirstValue() == null  || source.getFirstValue().equals(VideoData.Empty) || source.getFirstValue().equals(VideoData.Invalid))
				return false;
			return source.getSecondValue();
		}
	};

	// inverse of the above
	private static Predicate<Pair<VideoData,Boolean>> untilDataApproved = new Predicate<Pair<VideoData,Boolean>>() {
		// Returns true for a null pair and for null, Empty or Invalid video data. Otherwise it
		// returns the negation of the approval flag, so an approved, valid pair yields false.
		@Override
		public Boolean invoke(Pair<VideoData, Boolean> source) {
			if (source == null  || source.getFirstValue() == null  || source.getFirstValue().equals(VideoData.Empty) || source.getFirstValue().equals(VideoData.Invalid))
				return true;
			if (source.getSecondValue())
				return false;
			return true;
		}
	};
	
	private static Predicate<Exceptional<SmartPullConfig>> hasValue = new Predicate<Exceptional<SmartPullConfig>>() {
		@Override
		public Boolean invoke(Exceptional<SmartPullConfig> source) {
			return source.hasValue();
		}
	};
	
	/**
	 * Each instance keeps its own call count, so it must not be shared between streams. With
	 * retryTimes 3 and no value, the calls return true, true, then false because count reaches 3.
	 * A call that has a value returns false at once.
	 */
	private static Predicate<Exceptional<SmartPullConfig>> retryUntilHasValue(final int retryTimes) {
		return new Predicate<Exceptional<SmartPullConfig>>() {
			private int count = 0;
			@Override
			public Boolean invoke(Exceptional<SmartPullConfig> source) {
				count += 1;
				return !source.hasValue() && count < retryTimes;
			}
		};
	}
	
	private static Func<Exceptional<SmartPullConfig>, SmartPullConfig> valueOf = new Func<Exceptional<SmartPullConfig>, SmartPullConfig>() {
		@Override
		public SmartPullConfig invoke(Exceptional<SmartPullConfig> original) {
			return original.value();
		}};
		
	/**
	 * The provider and parser are created once per returned function and reused on every tick.
	 * Both failure paths report to the failure manager and return a wrong Exceptional instead of
	 * throwing, so the polling stream keeps running.
	 */
	private Func<Long, Exceptional<SmartPullConfig>> downloadConfig(final String location) {
		return new Func<Long, Exceptional<SmartPullConfig>>() {
			private IContentProvider<String> provider = new HttpTextProvider();
			private SmartPullConfigParser parser = new SmartPullConfigParser();
			@Override
			public Exceptional<SmartPullConfig> invoke(Long arg) {
				Exceptional<String> httpResult = provider.getContent(location);
				if (!httpResult.hasValue()) {
					failureManager.sendFailure(new DivaFailure.PushEngineRequestFailed(Failure.Severity.Important, "Failed downloading SmartPullConfig"));
					return Exceptional.<SmartPullConfig>wrong(httpResult.exception());
				}
				
				SmartPullConfig config = parser.parse(httpResult.value());
				// A null result and the Invalid sentinel count as the same parse failure.
				if (config == null || config == SmartPullConfig.Invalid) {
					failureManager.sendFailure(new DivaFailure.PushEngineInvalidFormat(Failure.Severity.Important, "Failed parsing SmartPullConfig"));
					return Exceptional.<SmartPullConfig>wrong(new Exception("failed parsing SmartPullConfig"));
				}
				
				return Exceptional.<SmartPullConfig>right(config);
			}
		};
	}
	
	/**
	 * returns the shared proxy of the downloaded collection for the given subject and class
	 */
	private <T> PushCollectionProxy<T> getFromPushCollectionProxy(String fromSubject, Class<T> fromClass) {
		// The raw key works for any T because CollectionKey hashes the subject together with the
		// class name.
		CollectionKey key = new CollectionKey<>(fromSubject,fromClass);
		// create the absent collection proxy only in case of need
		if (!baseProxies.containsKey(key)) {
			// Constructing the proxy subscribes to the lazy collection straight away. The work
			// starts here on the first request, not when data is first read.
			baseProxies.put(key, new PushCollectionProxy<T>(this.getLazyOriginalCollection(fromSubject, fromClass)));
		}
		return (PushCollectionProxy<T>) baseProxies.get(key);
	}
	
	/**
	 * create a valid collection by downloading data according to the specified subject and fromClass and 
	 * by making use of the algorithm specified by the smart pull config object
	 */
	private <T> IObservable<IPushCollection<T>> getLazyOriginalCollection(final String fromSubject, final Class<T> fromClass) {
		// On each subscription, waits for the first asset id, then for the first config, and only
		// then emits one collection to the observer. The disposed flag only stops pending
		// callbacks from emitting; it does not unsubscribe from the upstream streams.
		return new IObservable<IPushCollection<T>>() {
			private boolean disposed;
			@Override
			public IDisposable subscribe(final IObserver<IPushCollection<T>> observer) {
				Observables.from(assetIds).take(1).subscribe(new Observer<String>() {
					@Override
					public void onNext(final String assetId) {
						if (disposed)
							return;
						Observables.from(smartPullConfigs).take(1).subscribe(new Observer<SmartPullConfig>() {
							@Override
							public void onNext(SmartPullConfig config) {
								if (disposed) 
									return;
								
								observer.onNext(getCollection(assetId, config, fromSubject, fromClass));
							}
						});
					}
				});
				
				return new IDisposable() {
					@Override
					public void dispose() {
						disposed = true;
					}
				};
			}
			
			private IPushCollection<T> getCollection(String assetId, SmartPullConfig config, String fromSubject, Class<T> fromClass) {
				HttpTextProvider textProvider = new HttpTextProvider();
				
				// The path provider is built from the config's root, scopes and split pattern
				// together with the culture from the push engine settings, so that settings object
				// must already be loaded.
				IPathProvider pathProvider = new LanguageAwarePathProvider(config.root, config.scopes, config.scopeSplitPattern, pushEngineSettings.culture);
				
				// choose the appropriate parser for the given type
				IPushCollectionParser parser = Iterables.monoFrom(parsers).where(isParserFor(fromClass)).firstOrDefault();
				// Parsers are matched by exact content class identity, so a parser registered for
				// a superclass does not match a subclass.
				if (parser == null) 
					throw new RuntimeException("no parser found for type: " + fromClass);
				
				// The double cast is needed because IPushCollectionParser has no type parameter
				// that ties it to T. isParserFor has already checked that the content class is
				// fromClass.
				FullParser<T> fullParser = new FullParser<>((IParser<T>) (IParser<?>) parser);
				FragmentParser<T> fragmentParser = new FragmentParser<>((IParser<T>) (IParser<?>) parser);
				SentinelParser sentinelParser = new SentinelParser();
				FullRetriever<T> fullRetriever = new FullRetriever<>(assetId,fromSubject,pathProvider, textProvider, fullParser, logger);
				FragmentRetriever<T> fragmentRetriever = new FragmentRetriever<>(assetId,fromSubject,pathProvider, textProvider, fragmentParser, logger);
				
				logger.verbose("SENTINEL PATH:" + pathProvider.getSentinelPath(assetId, fromSubject));
				String pollUrl = pathProvider.getSentinelPath(assetId, fromSubject);
				// A timeout set for this subject in the config takes precedence over the global
				// pollMilliseconds. For example, a config entry of 2000 for this subject gives a
				// 2000 ms poll interval whatever the settings say.
				long intervalMs = config.timeouts.containsKey(fromSubject) ? config.timeouts.get(fromSubject) : pushEngineSettings.pollMilliseconds;
				PollDataProvider<Sentinel> poller = new PollDataProvider<Sentinel>(pollUrl, intervalMs, TimeUnit.MILLISECONDS, textProvider, sentinelParser, logger) {
					@Override
					public boolean isRunning(Sentinel data) {
						// Polling continues only while the sentinel reports itself active.
						return data.isActive();
					}
				};
				
				logger.verbose("Creating pull collection for " + assetId + " " + fromSubject + " of type " + fromClass.getSimpleName());
				return new SmartPullCollection<T>(poller, fullRetriever, fragmentRetriever, logger);
			}
		};
	}
	
	/**
	 * emits a freshly produced collection for every asset id
	 */
	private <T> IObservable<IPushCollection<T>> getLazyProducedCollection(final String fromSubject, final Class<T> fromClass, final IPushCollectionProducer<T> producer) {
		// Each asset id emission produces a new collection, which the proxy then swaps in.
		return Observables.from(assetIds).select(producedCollection(fromSubject, fromClass, producer));
	}
	
	/**
	 * returns the shared proxy of the produced collection for the given subject and class
	 */
	private <T> PushCollectionProxy<T> getProducedPushCollectionProxy(String fromSubject, Class<T> fromClass, IPushCollectionProducer<T> producer) {
		// Produced collections use their own cache, separate from baseProxies, so a downloaded and
		// a produced collection for the same key do not collide.
		CollectionKey key = new CollectionKey<>(fromSubject,fromClass);
		if (!producedCollections.containsKey(key)) {
			producedCollections.put(key, new PushCollectionProxy<T>(this.getLazyProducedCollection(fromSubject, fromClass, producer)));
		}
		return (PushCollectionProxy<T>) producedCollections.get(key);
	}
	
	/**
	 * called by the injector once all fields are injected
	 */
	@IInjector.InjectCompleted
	protected void created() {
		// These maps are built here, not at declaration, so the other public methods depend on the
		// injector having called this first.
		this.producedCollections = new HashMap<>();
		this.baseProxies = new HashMap<>();
		this.transformers = new HashMap<>();
		
		pushEngineSettings = settings.pull(PushEngineSettings.class);
		
		// Video data is paired with the approver's latest flag. Only valid, approved pairs get
		// through as asset ids. replay(1) with refCount gives a late subscriber the last asset id
		// without restarting the upstream.
		assetIds = Observables.from(videoDatas)
				              .combineLatest(dataApprover)
				              .takeUntil(untilDataApproved)
							  .where(isDataApproved)
							  .select(assetIdFromData)
							  .replay(1)
							  .refCount();
		
		// Every 3000 ms on the thread pool scheduler, tries to download and parse the config from
		// the composed URL. With retryUntilHasValue(3) the predicate turns false on the first
		// success or on the third attempt. Failures are filtered out, and the last good config is
		// replayed to later subscribers.
		smartPullConfigs = 
				Observables.every(3000, TimeUnit.MILLISECONDS, ThreadPoolScheduler.instance).select(downloadConfig(pathComposer.compose(pushEngineSettings.configUrl))).takeUntil(retryUntilHasValue(3)).where(hasValue).select(valueOf).replay(1).refCount();
	}
	
	
	@Override
	public void dispose() {
		// The flag makes a second call do nothing instead of disposing the proxies again.
		if (disposed) return;
		disposed = true;
		
		this.transformers.clear();
		
		// Disposing each proxy also disposes its current underlying collection and its lazy
		// subscription.
		for (PushCollectionProxy<?> proxy: this.baseProxies.values()) {
			proxy.dispose();
		}
		this.baseProxies.clear();
		
		for (IPushCollection<?> proxy: this.producedCollections.values()) {
			proxy.dispose();
		}
		this.producedCollections.clear();
	}

	@Override
	public <T> IPushCollection<T> getCollection(String toSubject, Class<T> toClass) {
		// Registrations take precedence over downloading. Any subject without an entry is fetched
		// from the push engine.
		if (this.transformers.containsKey(toSubject)) {
			TransformerEntry<?,?> transformer = this.transformers.get(toSubject);
			
			if (transformer.isTransformer) {
				// Resolves the source subject recursively, so a transformer can read the output of
				// another transformer or producer. The transformed result itself is not cached, so
				// transform runs on every call.
				IPushCollection<?> collection = this.getCollection(transformer.fromSubject, transformer.fromClass);
				return (IPushCollection<T>) ((IPushCollectionTransformer) transformer.transformerOrProducer).transform(collection);
			}
			return this.getProducedPushCollectionProxy(toSubject, toClass, ((IPushCollectionProducer<T>)transformer.transformerOrProducer));
		} 

		return this.getFromPushCollectionProxy(toSubject, toClass);
	}

	@Override
	public <T> void registerProducer(IPushCollectionProducer<T> producer, String toSubject, Class<T> toClass) {
		// Entries are keyed only by target subject, so a second registration for the same subject
		// replaces the first one, whatever kind it is.
		this.transformers.put(toSubject, new TransformerEntry<Object,T>(producer, toSubject, toClass));
	}

	@Override
	public <F, T> void registerTransformer(IPushCollectionTransformer<F, T> transformer, String fromSubject, String toSubject,
			Class<F> fromClass, Class<T> toClass) {
		this.transformers.put(toSubject, new TransformerEntry<F,T>(transformer, fromSubject, toSubject, fromClass, toClass));
	}
	
	private Predicate<IPushCollectionParser> isParserFor(final Class<?> fromClass) {
		return new Predicate<IPushCollectionParser>() {

			@Override
			public Boolean invoke(IPushCollectionParser parser) {
				// Uses reference comparison on Class objects, which means the content class must
				// be exactly fromClass.
				return parser != null && parser.getContentClass() == fromClass;
			}
		};
	}
	
	private <T> Func<String, IPushCollection<T>> producedCollection(final String subject, final Class<T> fromClass, final IPushCollectionProducer<T> producer) {
		return new Func<String, IPushCollection<T>>() {
			@Override
			public IPushCollection<T> invoke(String assetId) {
				// The asset id is not passed on; the producer alone decides what each new
				// collection contains.
				return producer.produce();
			}
		};
	}
	
	
	/**
	 * Cache key for one subject and element class. Its hash is taken from a string such as
	 * "scores|java.lang.String".
	 */
	private static class CollectionKey<T> {
		public final String subject;
		public final Class<T> cls;
		
		private final int hashcode;
		
		public CollectionKey(String subject, Class<T> cls) {
			this.subject = subject;
			this.cls = cls;
			hashcode = (this.subject + "|" + this.cls.getName()).hashCode();
		}
		
		@Override
		public boolean equals(Object o) {
			// Non-key objects go to identity equality. For two keys, matching hash codes are
			// enough for them to count as equal.
			if (!(o instanceof CollectionKey<?>)) return super.equals(o);
			
			if (((CollectionKey<?>)o).hashcode == this.hashcode)
				return true;
			
			return false;
		}
		
		@Override
		public int hashCode() {
			return hashcode;
		}
	}
	
	/**
	 * Gives callers one long-lived collection while the underlying collection can be replaced as
	 * new ones arrive. Subscribers see a reset followed by an add for every element each time a
	 * swap happens.
	 */
	private static class PushCollectionProxy<T> implements IPushCollection<T> {
		
		private IPushCollection<T> baseCollection;
		private ISubject<CollectionEvent<T>> eventProxy = new Subject<>();
		private IDisposable eventProxySubscription;
		private IDisposable lazySubscription;
		private boolean disposed;
		
		public PushCollectionProxy(IObservable<IPushCollection<T>> observable) {
			lazySubscription = observable.subscribe(new Observer<IPushCollection<T>>() {
				@Override
				public void onNext(IPushCollection<T> arg) {
					updateCollection(arg);
				}
			});
		}
		
		private void notifyAddAll(Iterable<T> collection) {
			if (this.baseCollection != null) {
				for (T element: this.baseCollection) {
					eventProxy.onNext(CollectionEvent.add(element));
				}
			}
		}
		
		private void notifyReset() {
			eventProxy.onNext(CollectionEvent.<T>reset());
		}
		
		/**
		 * The order matters. The old collection and its forwarding subscription are released
		 * first, so no stale events reach eventProxy. Then a reset and a full add replay describe
		 * the new contents, and only after that are live events forwarded.
		 */
		private void updateCollection(IPushCollection<T> collection) {
			
			if (this.baseCollection != null) {
				baseCollection.dispose();
				baseCollection = null;
			}
			
			if (eventProxySubscription != null) {
				eventProxySubscription.dispose();
				eventProxySubscription = null;
			}
			
			this.baseCollection = collection;
			this.notifyReset();
			this.notifyAddAll(this.baseCollection);
			// The subject itself is passed as the observer, so the new collection's events are
			// forwarded directly to existing subscribers.
			this.eventProxySubscription = baseCollection.subscribe(eventProxy);
		}
		
		@Override
		public void dispose() {
			if (disposed) return;
			
			disposed = true;
			
			if (this.baseCollection != null) 
				this.baseCollection.dispose();
			if (this.lazySubscription != null)
				this.lazySubscription.dispose();
			
			this.eventProxy.dispose();
		}

		@Override
		public Iterator<T> iterator() {
			// Before the first collection arrives, iteration yields nothing instead of failing.
			if (baseCollection == null) {
				return new Iterables.NullIterator<T>();
			}
			return baseCollection.iterator();
		}

		@Override
		public IDisposable subscribe(IObserver<CollectionEvent<T>> observer) {
			// A late subscriber gets a snapshot of the current contents as a reset plus adds
			// before it receives live events. With no collection yet, it receives live events
			// only.
			if (baseCollection != null) {
				observer.onNext(CollectionEvent.<T>reset());
				for (T item :baseCollection) {
					observer.onNext(CollectionEvent.add(item));
				}
			}
			return eventProxy.subscribe(observer);
		}
		
	}
	
	/**
	 * Holds one registration, either a producer or a transformer, with the subjects and classes it
	 * maps between.
	 */
	private static class TransformerEntry<F, T> {
		public final String fromSubject;
		public final String toSubject;
		public final Object transformerOrProducer;
		public final boolean isTransformer;
		public final Class<F> fromClass;
		public final Class<T> toClass;

		private final int hashcode; 
		
		public TransformerEntry(final Object transformerOrProducer, boolean isTransformer, String fromSubject, String toSubject, Class<F> fromClass, Class<T> toClass) {
			this.fromSubject = fromSubject;
			this.toSubject = toSubject;
			this.transformerOrProducer = transformerOrProducer;
			this.fromClass = fromClass;
			this.toClass = toClass;
			this.isTransformer = isTransformer;
			
			// The hash is built from the kind prefix, both subjects, the implementation's class
			// name and both class names. Null parts become empty strings, so the producer form
			// yields, for example, "P||scores|<producer class>||<toClass name>".
			String hashSource = (isTransformer ? "T|" : "P|") + (fromSubject != null ? fromSubject : "") + "|" + (toSubject != null  ? toSubject : "") + "|" + (transformerOrProducer != null ? transformerOrProducer.getClass().getName() : "") + "|" + (fromClass != null ? fromClass.getName() : "") + "|" + (toClass != null ? toClass.getName() : "");
			hashcode = hashSource.hashCode();
		}
		
		/**
		 * Constructs a pusher towards "toSubject" for subjects of "ofType" class
		 * @param pusher
		 * @param toSubject
		 * @param ofType
		 */
		public TransformerEntry(final IPushCollectionProducer<T> pusher, String toSubject, Class<T> ofType) {
			// Producers have no source, so the source subject is empty and the source class is
			// null.
			this(pusher, false, "", toSubject, null, ofType);
		}
		
		/**
		 * Constructs a transformer from "fromSubject" (producing elements of type "fromClass") to "toSubject" (producing elements of type "toClass")
		 * @param transformer
		 * @param fromSubject
		 * @param toSubject
		 * @param fromClass
		 * @param toClass
		 */
		public TransformerEntry(final IPushCollectionTransformer<F, T> transformer, String fromSubject, String toSubject, Class<F> fromClass, Class<T> toClass) {
			this(transformer, true, fromSubject, toSubject, fromClass, toClass);
		}
		
		@Override
		public boolean equals(Object o) {
			// Like CollectionKey, two entries count as equal when their precomputed hash codes
			// match.
			if (!(o instanceof TransformerEntry<?,?>)) return super.equals(o);
			
			if (((TransformerEntry<?,?>)o).hashcode == this.hashcode)
				return true;
			
			return false;
		}
		
		@Override
		public int hashCode() {
			return hashcode;
		}
	}
}
