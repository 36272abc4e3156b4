package com.renrovo.diva.ioc;

import com.renrovo.diva.reactive.IDisposable;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.List;

/**
 * IoC injector interface
 */
public interface IInjector extends IDisposable {

	/**
	 * The provider of instances
	 * @param <T> Type of Interface/class which can be provided by this Provider
	 */
	public interface Provider<T> extends IDisposable {
		/**
		 * Method used to create an instance
		 * @param injector to use to create the instance
		 * @return the instance created
		 */
        T createInstance(final IInjector injector);
	}
	
	/**
	 * The builder used to "add" services definition to current injector
	 */
	public interface IBindingBuilder {
		/**
		 * binds the interface specified to provided service type
		 * @param type the interface to be provided
		 * @param <T> the type of the interface to be provided
		 * @return the binding to allow further configuration
		 */
		<T> IBindingBuilder and(final Class<T> type);
		/**
		 * binds the interface/class specified to provided service type
		 * @param typeToken the interface to be provided
		 * @param <T> the type of the interface to be provided
		 * @return the binding to allow further configuration
		 */
		<T> IBindingBuilder and(final TN<T> typeToken);
		/**
		 * binds the interface/class specified to provided service type
		 * @param type The provided service to access
		 * @param <T> the type of the interface to be provided
		 * @return The binding to allow further configuration
		 */
		<T> IBindingBuilder to(final Class<? extends T> type);
		/**
		 * binds the interface/class specified to provided service type
		 * @param typeToken The provided service to access
		 * @param <T> the type of the interface to be provided
		 * @return The binding to allow further configuration
		 */
		<T> IBindingBuilder to(final TN<? extends T> typeToken);
		/**
		 * binds the interface/class specified to provided service type
		 * @param provider The provider used to create the service
		 * @param <T> the type of the interface to be provided
		 * @return The binding to allow further configuration
		 */
		<T> IBindingBuilder to(final Provider<? extends T> provider);
		/**
		 * binds the interface/class specified to provided instance
		 * @param instance the instance to bind
		 * @param <T> the type of the interface to be provided
		 * @return The binding to allow further configuration
		 */
		<T> IBindingBuilder to(final Object instance);
        /** 
         * configure the builder to bind the provided instance as Singleton
         */
        void asSingleton();
        /**
         * configure the builder to bind the provided instance as MultipleInstance
         */
        void asMultipleInstance();
	}

	/**
	 * Create a builder able to add binding services to the injector
	 * @param typeToken Interface for which to add bindings
	 * @param <T> The type of the interface for which to add bindings
	 * @return Service builder
	 */
	<T> IBindingBuilder bind(final TN<T> typeToken);
	/**
	 * Create a builder able to add binding services to the injector
	 * @param type Interface for which to add bindings
	 * @param <T> The type of the interface for which to add bindings
	 * @return Service builder
	 */
	<T> IBindingBuilder bind(final Class<T> type);
	
	/**
	 * Query the injector to know whether can or cannot inject specified type
	 * @param typeToken the type to query
	 * @param <T> the type to query
	 * @return true if can be used, false otherwise
	 */
	<T> boolean isDefined(final TN<T> typeToken);
	/**
	 * Query the injector to know whether can or cannot inject specified type
	 * @param type the type to query
	 * @param <T> the type to query
	 * @return true if can be used, false otherwise
	 */
	<T> boolean isDefined(final Class<T> type);
	/**
	 * obtain the instance of inject type specified
	 * @param typeToken The type of the instance to return
	 * @param <T> The type of the instance to return
	 * @return The instance of inject type specified
	 */
	<T> T getInstance(final TN<T> typeToken);
	/**
	 * obtain the instance of inject type specified
	 * @param type The type of the instance to return
	 * @param <T> The type of the instance to return
	 * @return The instance of inject type specified
	 */
	<T> T getInstance(final Class<T> type);
	/**
	 * Obtains the instance of inject type specified
	 * @param typeToken The type of the instance to return
	 * @param <T> The type of the instance to return
	 * @return The instance of inject type specified
	 */	
	<T> T tryGetInstance(final TN<T> typeToken);
	/**
	 * Obtains the instance of inject type specified
	 * @param type The type of the instance to return
	 * @param <T> The type of the instance to return
	 * @return The instance of inject type specified
	 */	
	<T> T tryGetInstance(final Class<T> type);
	/**
	 * obtain all the instance of inject type specified
	 * @param typeToken The type of the instances to return
	 * @param <T> The type of the instances to return
	 * @return The instance of inject type specified
	 */
	<T> List<T> getAllInstances(final TN<T> typeToken);
	/**
	 * obtain all the instance of inject type specified
	 * @param type The type of the instances to return
	 * @param <T> The type of the instances to return
	 * @return The instance of inject type specified
	 */
	<T> List<T> getAllInstances(final Class<T> type);
	/**
	 * Obtains all the instance of inject type specified
	 * @param typeToken The type of the instances to return
	 * @param <T> The type of the instances to return
	 * @return The instance of inject type specified
	 */	
	<T> List<T> tryGetAllInstances(final TN<T> typeToken);
	/**
	 * Obtains all the instance of inject type specified
	 * @param type The type of the instances to return
	 * @param <T> The type of the instances to return
	 * @return The instance of inject type specified
	 */	
	<T> List<T> tryGetAllInstances(final Class<T> type);
	
	/**
	 * creates a new injector that depends on current one
	 * @return a newly created Injector that depends on the current one
	 */
	IInjector inherit();
	/**
	 * Obtains the list of TN that this Injector can use
	 * @return the list of TN that this Injector can use
	 */
	List<TN<?>> getDefinitions();
	
	/**
	 * Target annotation to be placed on methods to mark them as instance providers
	 */
	@Retention(RetentionPolicy.RUNTIME)
	@Target(ElementType.METHOD)
	@interface Provides { }
	
	/**
	 * Target annotation to be placed on fields which must be injected
	 */
	@Retention(RetentionPolicy.RUNTIME)
	@Target(ElementType.FIELD)
	@interface Inject {
		/**
		 * Flags if you want to inject a list of services
		 * @return if true injects a list of services
		 */
		boolean listInjection() default false;
		/**
		 * Flags if you want to inject an optional service
		 * @return if true injects a service if it is found
		 */
		boolean optional() default false;
	}
	
	/**
	 * Target annotation to be placed on methods which must be called after all injections have been done
	 */
	@Retention(RetentionPolicy.RUNTIME)
	@Target(ElementType.METHOD)
	@interface InjectCompleted { }
}
