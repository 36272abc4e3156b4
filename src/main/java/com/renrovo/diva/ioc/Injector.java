/*
 * Resolves objects by reflection from bindings, fills their @Inject fields recursively, then runs
 * their @InjectCompleted method. The bind builder registers providers (no-arg constructor, fixed
 * instance, or a singleton wrapper around either) in a map from TN key to a list of entries. A
 * single lookup uses the last entry for a key, and a list lookup uses every entry. Lookups fall
 * back to a parent created by inherit(), and unbound concrete classes are built through their
 * no-arg constructor. A per-thread stack of keys being filled detects cycles, and filled
 * singletons are recorded so they are never filled twice.
 */
package com.renrovo.diva.ioc;

import com.renrovo.diva.common.Exceptional;
import com.renrovo.diva.common.ILogger;
import com.renrovo.diva.common.Iterables;
import com.renrovo.diva.common.NullLogger;
import com.renrovo.diva.reactive.Func;
import com.renrovo.diva.reactive.IDisposable;
import com.renrovo.diva.reactive.Predicate;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

public class Injector implements IInjector {
	/**
	 * Thrown when a key is met again on the per-thread fill stack, and by ThrowCyclicProvider.
	 */
	public static class CyclicDependencyException extends RuntimeException {
		private static final long serialVersionUID = 8684259160878840829L;

		public CyclicDependencyException() {
			super();
		}
		
		public CyclicDependencyException(String message) {
			super(message);
		}
	}
	/**
	 * Raised while bindings or field metadata are built: a malformed list field, a second
	 * destination in one builder, or a failing Provides method.
	 */
	public static class IllegalBuildException extends RuntimeException {
		private static final long serialVersionUID = -1470398073838430256L;

		public IllegalBuildException(String message) {
			super(message);
		}
		
		public IllegalBuildException(String message, Exception cause) {
			super(message, cause);
		}
	}
	private static class InjectableField {
		public final Field field;
		private boolean list;
		private Type listType;
		
		/**
		 * When true, a failed lookup leaves the field untouched instead of failing the whole fill.
		 */
		private boolean optional;
		
		public InjectableField(Field field) {
			this.field = field;
			
			Inject injectAnnotation = this.field.getAnnotation(Inject.class);
			if(injectAnnotation != null) {
				optional = injectAnnotation.optional();
				if(injectAnnotation.listInjection()) {
					if(this.field.getGenericType() instanceof ParameterizedType) {
						ParameterizedType fieldType = (ParameterizedType)this.field.getGenericType();
						if(fieldType.getRawType() == List.class) {
							Type type = fieldType.getActualTypeArguments()[0];
							if(!(type instanceof TypeVariable<?>)) {
								listType = type;
								list = true;
							}
						}
					}
					
					if(!list) {
						throw new IllegalBuildException("invalid definition for list injection, it should be a List<TYPE> where TYPE is defined and not a type variable");
					}
				}
			}
		}
		
		private Type getListType() {
			return listType;
		}
		
		public boolean isListInjection() {
			return list;
		}
		
		public boolean isOptional() {
			return optional;
		}
	}
	private static class InjectorEntry {
		public final TN<?> type;
		public final Provider<?> provider;

		public InjectorEntry(TN<?> type, Provider<?> provider) {
			this.type = type;
			this.provider = provider;
		}
	}
	/**
	 * Provider output before field filling: singleton decides whether the object is recorded as
	 * prepared after a successful fill, and prepared means it is already filled and must be
	 * returned as is.
	 */
	private static class Instance<T> {
		public final T instance;
		public final boolean prepared;
		public final boolean singleton;
		
		public Instance(T instance, boolean singleton, boolean prepared) {
			this.instance = instance;
			this.singleton = singleton;
			this.prepared = prepared;
		}
	}
	public static class InjectorException extends RuntimeException {
		private static final long serialVersionUID = -7218086800901103585L;
		
		public InjectorException() {
			super();
		}
		
		public InjectorException(String message) {
			super(message);
		}
		
		public InjectorException(String message, Exception cause) {
			super(message, cause);
		}
	}
	/**
	 * Hands back the same object on every call, and null once disposed.
	 */
	private static class InstanceProvider<T> implements Provider<T> {
		private Object object;
		private boolean disposed;
		
		public InstanceProvider(Object object) {
			this.object = object;
		}
		
		@SuppressWarnings("unchecked")
		@Override
		public T createInstance(IInjector injector) {
			if(disposed) return null;
			
			return (T)object;
		}
		
		@Override
		public void dispose() {
			disposed = true;
			object = null;
		}
	}
	/**
	 * Creates through the base provider once under the lock and then returns the cached object; a
	 * null from the base provider is not cached, so the next call asks again.
	 */
	private static class SingletonProvider<T> implements Provider<T> {
		private Provider<T> baseProvider;
		private Object lock;
		private T instance;
		private boolean disposed;
		
		public SingletonProvider(Provider<T> baseProvider) {
			this.baseProvider = baseProvider;
			lock = new Object();
		}
		
		@Override
		public T createInstance(IInjector injector) {
			if(disposed) return null;
			
			synchronized (lock) {
				if(instance == null) {
					instance = baseProvider.createInstance(injector);
					
					return instance;
				}
				
				return instance;
			}
		}
		
		@Override
		public void dispose() {
			disposed = true;
			// Also disposes the wrapped provider and drops the cached object, so hasInstance turns
			// false.
			baseProvider.dispose();
			instance = null;
		}
		
		/**
		 * Lets Injector.dispose touch only singletons that were actually created.
		 */
		public boolean hasInstance() {
			return instance != null;
		}
	}
	private static class ThrowCyclicProvider<T> implements Provider<T> {
		@Override
		public T createInstance(IInjector injector) {
			throw new CyclicDependencyException("cyclic dependency found while getting instance");
		}
		@Override
		public void dispose() {
		}
	}
	public static class UnsatisfiedInjectionException extends RuntimeException {
		private static final long serialVersionUID = -8937849898954517474L;
		
		public UnsatisfiedInjectionException() {
			super();
		}
		
		public UnsatisfiedInjectionException(String message) {
			super(message);
		}
		
		public UnsatisfiedInjectionException(String message, Exception cause) {
			super(message, cause);
		}
	}
	/**
	 * Builds the raw class through its declared no-arg constructor, whatever its access, and
	 * rejects a private constructor unless the class itself is private.
	 */
	private static class ZeroArgsProvider<T> implements Provider<T> {
		private Class<? extends T> type;
		private boolean disposed;
		
		public ZeroArgsProvider(Class<? extends T> type) {
			this.type = type;
		}
		
		@Override
		public T createInstance(IInjector injector) {
			if(disposed) return null;
			
			Constructor<? extends T> constructor = null;
			
			try {
				constructor = type.getDeclaredConstructor();
			} catch (NoSuchMethodException e) {
				throw new InjectorException("failed retrieving default class constructor");
			}
			
			if(Modifier.isPrivate(constructor.getModifiers()) && !Modifier.isPrivate(type.getModifiers())) {
				throw new InjectorException("non accessible default constructor or package private class");
			}
			
			constructor.setAccessible(true);
			try {
				return constructor.newInstance();
			} catch (Exception e) {
				throw new InjectorException("failed creating instance with default class constructor");
			}
		}
		
		@Override
		public void dispose() {
			disposed = true;
		}
	}
	
	/**
	 * When true, dispose() also disposes created singleton objects that implement IDisposable.
	 */
	private boolean disposeSingletons;
	private boolean disposed;
	/**
	 * Entries per key keep registration order: single lookups take the last one, list lookups take
	 * them all.
	 */
	private Map<TN<?>, List<InjectorEntry>> entries;
	
	/**
	 * Per-thread so that concurrent resolutions on different threads never see each other's keys
	 * as a cycle.
	 */
	private ThreadLocal<Stack<TN<?>>> fillStack;
	
	private ILogger logger = NullLogger.instance;
	/**
	 * Set only by inherit(); the root injector has none.
	 */
	private Injector parent;

	/**
	 * Filled singletons, guarded by synchronizing on the list itself; membership uses equals.
	 */
	private List<Object> preparedInstances;

	private Predicate<Field> isInjectableField = new Predicate<Field>() {
		@Override
		public Boolean invoke(Field field) {
			return field.getAnnotation(Inject.class) != null;
		}		
	};
	
	private Func<Field, InjectableField> injectableField = new Func<Field, InjectableField>() {
		@Override
		public InjectableField invoke(Field field) {
			return new InjectableField(field);
		}
	};
	
	private Predicate<Method> isInjectionCompletedMethod = new Predicate<Method>() {
		@Override
		public Boolean invoke(Method method) {
			return (method.getAnnotation(InjectCompleted.class) != null && 
					 (method.getParameterTypes() == null || method.getParameterTypes().length < 1));
		}		
	};
	
	/**
	 * The length check comes before the index, and && short-circuits, so getParameterTypes()[0] is
	 * only read when exactly one parameter exists.
	 */
	private Predicate<Method> isProvidesMethod = new Predicate<Method>() {
		@Override
		public Boolean invoke(Method method) {
			return (Modifier.isStatic(method.getModifiers()) && 
					method.getAnnotation(Provides.class) != null &&
					 (method.getParameterTypes() != null && method.getParameterTypes().length == 1) &&
					 (method.getParameterTypes()[0] == IInjector.class));
		}		
	};
	
	/**
	 * The injector binds itself as a singleton IInjector, so fields typed IInjector receive it,
	 * and dispose() skips disposing it.
	 */
	public Injector() {
		preparedInstances = new ArrayList<Object>();
		entries = new HashMap<TN<?>, List<InjectorEntry>>();
		
		fillStack = new ThreadLocal<Stack<TN<?>>>() {
			@Override
			protected Stack<TN<?>> initialValue() {
				return new Stack<TN<?>>();
			}
		};
		
		// binds self
		TN<IInjector> selfTypeToken = new TN<IInjector>() {};
		putEntry(new InjectorEntry(selfTypeToken, new SingletonProvider<IInjector>(new InstanceProvider<IInjector>(this))));
	}
	
	public Injector(ILogger logger) {
		this();
		
		// Replaces the NullLogger default with the logger's own getLogger(this) result.
		this.logger = logger.getLogger(this);
	}
	
	/**
	 * Returns wrong for an unsatisfied non-optional field or a reflective failure, but throws if
	 * the completion method fails; the finally block pops the key on every exit so the stack stays
	 * balanced.
	 */
	private <T> Exceptional<T> fillInstanceWithoutThrowUnsatisfied(TN<T> typeKey, T instance) {
		// Uses the runtime class, so an object bound under an interface still has its
		// implementation's fields found; a malformed list field throws here, outside the try
		// blocks.
		List<InjectableField> fields = getFieldsToInject(instance.getClass());
		// An instance with no injectable fields skips the cycle check, so resolving the same leaf
		// type many times inside one graph is never reported as a cycle. Its completion method
		// still runs below.
		// fillStack holds the type keys currently being filled on this call path. Meeting a key
		// again means A needs B needs ... needs A.
		if(fields.size() > 0 && fillStack.get().contains(typeKey)) {
			throw new CyclicDependencyException("cyclic dependency found while getting instance of type: " + typeKey);
		}
		
		// Pushed only after the check, so the key being filled is on the stack while its own
		// dependencies resolve.
		fillStack.get().push(typeKey);
		
		try {
			try {
				for(InjectableField injectableField : fields) {
					if(injectableField.isListInjection()) {
						Type listType = injectableField.getListType();
						
						TN<Object> listInnerTypeKey = TN.of(listType);
						Exceptional<List<Object>> listInstance = getInstancesWithoutThrowUnsatisfied(listInnerTypeKey);
						if(!listInstance.hasValue()) {
							// A failed non-optional field stops the loop, and the fields set so
							// far keep their values.
							if(!injectableField.isOptional()) return Exceptional.<T>wrong(listInstance.exception());
						} else {
							injectableField.field.setAccessible(true);
							injectableField.field.set(instance, listInstance.value());
						}
					} else {
						// The generic field type is used so parameterized field types keep their
						// type arguments in the key.
						Type type = injectableField.field.getGenericType();
						
						TN<Object> cl = TN.of(type);
						Exceptional<Object> fieldValue = getInstanceWithoutThrowUnsatisfied(cl);
						if(!fieldValue.hasValue()) {
							if(!injectableField.isOptional()) return Exceptional.<T>wrong(fieldValue.exception());
						} else {
							injectableField.field.setAccessible(true);
							
							// loggers are specialised for the instance receiving them
							if(fieldValue.value() instanceof ILogger) {
								ILogger logger = (ILogger)fieldValue.value();
								Object loggerForInstance = logger.getLogger(instance);
								injectableField.field.set(instance, loggerForInstance);
							} else {
								injectableField.field.set(instance, fieldValue.value());
							}
						}
					}
				}
			} catch(Exception ex) {
				// Also catches exceptions from nested resolution: a CyclicDependencyException
				// thrown deeper becomes a wrong result here, which getInstance then reports as an
				// UnsatisfiedInjectionException.
				return Exceptional.<T>wrong(new InjectorException("failed injecting fields", ex));
			}
			
			// Runs only after every field is set; only the first matching method is called, with
			// subclasses searched before superclasses.
			Method finishedMethod = getInjectedCompletedMethod(instance.getClass());
			if(finishedMethod != null) {
				try {
					finishedMethod.setAccessible(true);
					finishedMethod.invoke(instance);
				} catch (Exception ex) {
					throw new InjectorException("failed calling injection finished method", ex);
				}
			}
			
			return Exceptional.<T>right(instance);
		} finally {
			fillStack.get().pop();
		}
	}
	
	/**
	 * Returns a fresh, unstored empty list for an unknown key, so callers can iterate without a
	 * null check; only this injector's map is consulted.
	 */
	private List<InjectorEntry> getAllEntries(TN<?> typeKey) {
		List<InjectorEntry> injectorEntries = entries.get(typeKey);
		
		if(injectorEntries == null) {
			injectorEntries = new ArrayList<InjectorEntry>();
		}
		
		return injectorEntries;
	}
	
	/**
	 * Walks from the class up to, but excluding, Object, collecting declared fields of every
	 * level, private ones included; interfaces are not visited.
	 */
	private List<Field> getAllHierarchyFields(Class<?> type) {
		List<Field> fields = new ArrayList<Field>();
		
		for(Class<?> currentType = type; currentType != null && currentType != Object.class; currentType = currentType.getSuperclass()) {
			Field[] declaredFields = currentType.getDeclaredFields();
			fields.addAll(Arrays.<Field>asList(declaredFields));
		}
		
		return fields;
	}
	
	private List<Method> getAllHierarchyMethods(Class<?> type) {
		List<Method> methods = new ArrayList<Method>();
		
		for(Class<?> currentType = type; currentType != null && currentType != Object.class; currentType = currentType.getSuperclass()) {
			Method[] declaredMethods = currentType.getDeclaredMethods();
			methods.addAll(Arrays.<Method>asList(declaredMethods));
		}
		
		return methods;
	}
	
	@SuppressWarnings("unchecked")
	private List<InjectableField> getFieldsToInject(Class<?> type) {
		List<Field> fields = getAllHierarchyFields(type);
		
		return Iterables.monoFrom(fields).where(isInjectableField).select(injectableField).toList();
	}
	
	@SuppressWarnings("unchecked")
	private Method getInjectedCompletedMethod(Class<?> type) {
		List<Method> methods = getAllHierarchyMethods(type);

		return Iterables.monoFrom(methods).where(isInjectionCompletedMethod).firstOrDefault();
	}
	
	/**
	 * Example: the first request for singleton A fills it and records it; the second gets the same
	 * object, isPreparedInstance is true, filling is skipped, and A's completion method does not
	 * run again. Non-singletons are filled on each request.
	 */
	@SuppressWarnings("unchecked")
	private <T> Exceptional<T> getInstanceWithoutThrowUnsatisfied(TN<T> typeKey) {
		Exceptional<T> result;
		
		Instance<? extends T> instance = getUninjectedInstance(typeKey);
		
		if(instance == null) {
			result = Exceptional.<T>wrong(new UnsatisfiedInjectionException("failed to obtain instance of type '" + typeKey + "'"));
		} else if(instance.prepared) {
			// can return as already injected
			result = Exceptional.<T>right((T)instance.instance);
		} else {
			result = fillInstanceWithoutThrowUnsatisfied(typeKey, instance.instance);
			if(result.hasValue() && instance.singleton) {
				setPreparedInstance(instance.instance);
			}
		}
		
		return result;
	}
	
	/**
	 * Parent results come first, then this injector's entries in registration order; any failure
	 * aborts the whole list. There is no no-arg fallback here, so a key bound nowhere yields an
	 * empty list rather than an error.
	 */
	@SuppressWarnings("unchecked")
	private <T> Exceptional<List<T>> getInstancesWithoutThrowUnsatisfied(TN<T> typeKey) {
		List<T> result = new ArrayList<T>();
		
		if(parent != null) {
			Exceptional<List<T>> instances = parent.getInstancesWithoutThrowUnsatisfied(typeKey);
			if(!instances.hasValue()) {
				return instances;
			} else {
				result.addAll(instances.value());
			}
		}
		
		List<Instance<T>> instances = getUninjectedInstances(typeKey);
		
		if(instances == null) {
			return Exceptional.<List<T>>wrong(new UnsatisfiedInjectionException("failed to obtain instance of type '" + typeKey + "'"));
		} else {
			for(Instance<T> instance : instances) {
				if(instance.prepared) {
					// can return as already injected
					result.add(instance.instance);
				} else {
					Exceptional<T> resultInstance = fillInstanceWithoutThrowUnsatisfied(typeKey, instance.instance);
					if(!resultInstance.hasValue()) {
						// Keeps the failing element's cause so the caller sees why.
						return Exceptional.<List<T>>wrong(new UnsatisfiedInjectionException("failed to obtain one of instance of type '" + typeKey + "'", resultInstance.exception()));
					} else {
						if(instance.singleton) {
							setPreparedInstance(instance.instance);
						}
						
						result.add(instance.instance);
					}
				}
			}
		}
		
		return Exceptional.<List<T>>right(result);
	}
	
	/**
	 * Example: after bind(X).to(A) and then bind(X).to(B), getInstance(X) yields a B, while
	 * getAllInstances(X) yields an A and a B in that order.
	 */
	private InjectorEntry getLastEntry(TN<?> typeKey) {
		List<InjectorEntry> injectorEntries = getAllEntries(typeKey);
		
		if(injectorEntries.size() > 0) {
			return injectorEntries.get(injectorEntries.size() - 1);
		}
		
		return null;
	}
	
	@SuppressWarnings("unchecked")
	private Method getProvidesMethod(Class<?> type) {
		List<Method> methods = getAllHierarchyMethods(type);

		return Iterables.monoFrom(methods).where(isProvidesMethod).firstOrDefault();
	}
	
	/**
	 * Order: this injector's last entry, then the parent chain, then a no-arg construction of the
	 * concrete raw class, which is neither singleton nor prepared. Parent providers receive the
	 * parent as their injector, but field filling still happens in the caller using this
	 * injector's bindings.
	 */
	@SuppressWarnings("unchecked")
	private <T> Instance<T> getUninjectedInstance(TN<? extends T> typeKey) {
		InjectorEntry perfectMatchInjectorEntry = getLastEntry(typeKey);
		
		if(perfectMatchInjectorEntry == null && parent != null) { 
			return (Instance<T>)parent.getUninjectedInstance(typeKey);
		} else if(perfectMatchInjectorEntry != null) {
			Provider<? extends T> provider = (Provider<? extends T>)perfectMatchInjectorEntry.provider;
			T instance = provider.createInstance(this);
			
			// Prepared state is looked up here and in every ancestor.
			return new Instance<T>(instance, (provider instanceof SingletonProvider<?>), isPreparedInstance(instance));
		} else {
			if(typeKey.getRawType().isInterface() || Modifier.isAbstract(typeKey.getRawType().getModifiers())) {
				// interfaces and abstract classes cannot be created without a binding
			} else {
				return new Instance<T>(new ZeroArgsProvider<T>((Class<? extends T>)typeKey.getRawType()).createInstance(this), false, false);
			}
		}
		
		return null;
	}
	
	/**
	 * One instance per entry of this injector only; the parent chain is handled by the caller.
	 */
	private <T> List<Instance<T>> getUninjectedInstances(TN<? extends T> typeKey) {
		List<InjectorEntry> injectorEntries = getAllEntries(typeKey);
		
		List<Instance<T>> instances = new ArrayList<Instance<T>>();
		
		for(InjectorEntry injectorEntry : injectorEntries) {
			@SuppressWarnings("unchecked")
			Provider<? extends T> provider = (Provider<? extends T>)injectorEntry.provider;
			T instance = provider.createInstance(this);
			
			instances.add(new Instance<T>(instance, (provider instanceof SingletonProvider<?>), isPreparedInstance(instance)));
		}
		
		return instances;
	}
	
	/**
	 * The own lock is held while the parent is asked, so locks nest from child to parent.
	 */
	private boolean isPreparedInstance(Object instance) {
		synchronized (preparedInstances) {
			if(preparedInstances.contains(instance)) return true;
			if(parent != null && parent.isPreparedInstance(instance)) return true;
			
			return false;
		}
	}
	
	/**
	 * Appends without checking duplicates; the same key can carry many entries.
	 */
	private void putEntry(InjectorEntry entry) {
		List<InjectorEntry> injectorEntries = entries.get(entry.type);
		
		if(injectorEntries == null) {
			injectorEntries = new ArrayList<Injector.InjectorEntry>();
			entries.put(entry.type, injectorEntries);
		}
		
		injectorEntries.add(entry);
	}
	
	/**
	 * Invokes the destination class's static Provides method with this injector before the binding
	 * is stored, so it can register bindings of its own; its failures become
	 * IllegalBuildException.
	 */
	private void satisfyProvides(TN<?> typeKey) {
		Method provides = getProvidesMethod(typeKey.getRawType());
		if(provides != null) {
			// calls the Provides method
			try {
				provides.invoke(null, this);
			} catch(Exception e) {
				throw new IllegalBuildException("failed calling 'provides' method", e);
			}
		}
	}
	
	/**
	 * Checked before adding so each object is recorded once.
	 */
	private void setPreparedInstance(Object instance) {
		synchronized (preparedInstances) {
			if(!preparedInstances.contains(instance)) {
				preparedInstances.add(instance);
			}
		}
	}
	
	@Override
	public <T> IBindingBuilder bind(TN<T> initialType) {
		return new IBindingBuilder() {
			private List<TN<?>> sourceTypes;
			private TN<?> toType;
			private Provider<?> toProvider;
			
			{
				sourceTypes = new ArrayList<TN<?>>(Arrays.asList(initialType));
			}
			
			@Override
			public <Q> IBindingBuilder and(TN<Q> typeKey) {
				sourceTypes.add(typeKey);
				
				return this;
			}
			
			@Override
			public <Q> IBindingBuilder and(Class<Q> type) {
				return and(TN.of(type));
			}
			
			@SuppressWarnings({ "unchecked", "rawtypes" })
			@Override
			public void asMultipleInstance() {
				// Provides methods run only for type destinations and before any entry is stored.
				if(toType != null) satisfyProvides(toType);
				
				// With a destination, every source shares one provider; without one, each source
				// constructs its own raw class.
				Provider<?> currentProvider = toProvider;
				
				for(TN<?> sourceType : sourceTypes) {
					Provider<?> provider;
					if(currentProvider == null) {
						provider = new ZeroArgsProvider(sourceType.getRawType());
					} else {
						provider = currentProvider;
					}
					
					putEntry(new InjectorEntry(sourceType, provider));
				}
			}
			
			@SuppressWarnings({ "unchecked", "rawtypes" })
			@Override
			public void asSingleton() {
				if(toType != null) satisfyProvides(toType);
				
				SingletonProvider singletonProvider = null;
				// One wrapper is built for the destination and shared across sources; without a
				// destination, each source becomes a singleton of its own class.
				if(toProvider != null) singletonProvider = new SingletonProvider(toProvider);
				
				for(TN<?> sourceType : sourceTypes) {
					SingletonProvider provider;
					if(singletonProvider == null) {
						provider = new SingletonProvider(new ZeroArgsProvider(sourceType.getRawType()));
					} else {
						provider = singletonProvider;
					}
					
					putEntry(new InjectorEntry(sourceType, provider));
				}
			}
			
			@Override
			public <Q> IBindingBuilder to(Provider<? extends Q> provider) {
				// All three to overloads set toProvider, so a second destination of any kind is
				// refused.
				if(toProvider != null) throw new IllegalBuildException("destination type/provider already defined");
				
				this.toProvider = provider;
				
				return this;
			}
			
			@Override
			public <Q> IBindingBuilder to(
					TN<? extends Q> typeKey) {
				if(toProvider != null) throw new IllegalBuildException("destination type/provider already defined");
				
				this.toType = typeKey;
				
				toProvider = new ZeroArgsProvider<Q>((Class<? extends Q>)typeKey.getRawType());
				
				return this;
			}
			
			@Override
			public <Q> IBindingBuilder to(
					Class<? extends Q> type) {
				return to(TN.of(type));
			}
			
			@Override
			public <Q> IBindingBuilder to(Object instance) {
				if(toProvider != null) throw new IllegalBuildException("destination type/provider already defined");
				
				// With asSingleton the fixed object is wrapped again, so disposeSingletons also
				// covers it.
				toProvider = new InstanceProvider<Q>(instance);
				
				return this;
			}
		};
	}
	
	@Override
	public <T> IBindingBuilder bind(Class<T> sourceType) {
		return bind(TN.of(sourceType));
	}
	
	@Override
	public void dispose() {
		if(disposed) return;
		
		disposed = true;
		
		for(List<InjectorEntry> entriesList : entries.values())
			for(InjectorEntry entry : entriesList) {
				if(disposeSingletons && 
					entry.provider instanceof SingletonProvider<?> &&
					((SingletonProvider<?>)entry.provider).hasInstance()) {
					// A singleton provider that already has an instance returns the cached object
					// rather than creating one.
					Object instance = entry.provider.createInstance(this);
					if(instance != this && instance instanceof IDisposable) ((IDisposable)instance).dispose();
				}
				
				entry.provider.dispose();
			}
		
		entries.clear();
	}
	
	@Override
	public <T> List<T> getAllInstances(TN<T> typeKey) {
		Exceptional<List<T>> instances = getInstancesWithoutThrowUnsatisfied(typeKey);
		
		if(!instances.hasValue()) {
			throw new UnsatisfiedInjectionException("failed to obtain instance of type '" + typeKey + "'", instances.exception());
		}
		
		return instances.value();
	}
	
	@Override
	public <T> List<T> getAllInstances(Class<T> type) {
		return getAllInstances(TN.of(type));
	}
	
	@Override
	public List<TN<?>> getDefinitions() {
		return new ArrayList<TN<?>>(entries.keySet());
	}
	
	public boolean getDisposeSingletons() {
		return disposeSingletons;
	}
	
	@Override
	public <T> T getInstance(TN<T> typeKey) {
		Exceptional<T> instance = getInstanceWithoutThrowUnsatisfied(typeKey);
		
		if(!instance.hasValue()) {
			throw new UnsatisfiedInjectionException("failed to obtain instance of type '" + typeKey + "'", instance.exception());
		}
		
		return instance.value();
	}
	
	@Override
	public <T> T getInstance(Class<T> type) {
		return getInstance(TN.of(type));
	}

	@Override
	public IInjector inherit() {
		Injector inherited = new Injector(logger);
		
		inherited.parent = this;
		
		return inherited;
	}
	
	@Override
	public <T> boolean isDefined(TN<T> typeKey) {
		return entries.containsKey(typeKey);
	}
	
	@Override
	public <T> boolean isDefined(Class<T> type) {
		return isDefined(TN.of(type));
	}
	
	public void setDisposeSingletons(boolean disposeSingletons) {
		this.disposeSingletons = disposeSingletons;
	}
	
	@Override
	public <T> List<T> tryGetAllInstances(TN<T> typeKey) {
		Exceptional<List<T>> instances = getInstancesWithoutThrowUnsatisfied(typeKey);
		
		return instances.value();
	}
	
	@Override
	public <T> List<T> tryGetAllInstances(Class<T> type) {
		return tryGetAllInstances(TN.of(type));
	}
	
	@Override
	public <T> T tryGetInstance(TN<T> typeKey) {
		Exceptional<T> instance = getInstanceWithoutThrowUnsatisfied(typeKey);
		
		return instance.value();
	}
	
	@Override
	public <T> T tryGetInstance(Class<T> type) {
		return tryGetInstance(TN.of(type));
	}
}
