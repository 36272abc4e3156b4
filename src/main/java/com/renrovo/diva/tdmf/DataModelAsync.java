/*
 * Loads messages off the caller's thread through an ITDMFMessageFactory, either delivering them to
 * a listener or returning a Result that blocks on get. The listener paths run the fetch on
 * ThreadPoolScheduler and post the message, or null on failure, through a Handler-backed
 * scheduler. loadAsync submits to a static single-thread pool, so those loads run one at a time
 * across all instances. Methods without a url argument use the constructor's url.
 */
package com.renrovo.diva.tdmf;

import android.os.Handler;

import com.renrovo.diva.interactive.HandlerScheduler;
import com.renrovo.diva.reactive.Func;
import com.renrovo.diva.reactive.IDisposable;
import com.renrovo.diva.reactive.IObserver;
import com.renrovo.diva.reactive.IScheduler;
import com.renrovo.diva.reactive.Observables;
import com.renrovo.diva.reactive.ThreadPoolScheduler;

import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;

public class DataModelAsync implements IMessageLoader {
	
	private ITDMFMessageFactory mFactory;
	private String mUrl;
	private final static IScheduler notificationScheduler;
	private final static ScheduledExecutorService pool;

	static {
		// new Handler() binds to the Looper of the thread that first loads this class, so that
		// thread must have one; listener callbacks are scheduled through it.
		notificationScheduler = new HandlerScheduler(new Handler());
		pool = Executors.newScheduledThreadPool(1);
	}

	/**
	 * Leaves mUrl null, which execute(listener) and loadAsync() would then pass to the factory.
	 */
	public DataModelAsync(ITDMFMessageFactory factory) {
		mFactory = factory;
	}
	


	public DataModelAsync(ITDMFMessageFactory factory, String url) {
		mUrl = url;
		mFactory = factory;
	}

	@Override
	public IDisposable execute(final String url, final IMessageLoadedListener loader) {
		
		 return Observables.range(0, 1, ThreadPoolScheduler.instance).select(new Func<Long, TDMFMessage>() {

			@Override
			public TDMFMessage invoke(Long i) {
				
				try {
					return mFactory.fromUrl(url);
				} catch (Exception e) {
					// Errors reach the listener as a null message rather than through onError.
					return null;
				}
			}
			
		}).subscribe(new IObserver<TDMFMessage>() {

			@Override
			public void onCompleted() {

			}

			@Override
			public void onError(Exception arg0) {

			}

			@Override
			public void onNext(final TDMFMessage arg0) {
				 notificationScheduler.schedule(new Runnable() {

					@Override
					public void run() {
						loader.onMessageLoaded(arg0);						
					}
					
				});
			}
			
		});
		
	}
	
	
	public void execute(final IMessageLoadedListener loader) {
				
		// The subscription is not returned, so the caller cannot cancel this load.
		Observables.range(0, 1, ThreadPoolScheduler.instance).select(new Func<Long, TDMFMessage>() {

			@Override
			public TDMFMessage invoke(Long i) {
				
				try {
					return mFactory.fromUrl(mUrl);
				} catch (Exception e) {
					return null;
				}
			}
			
		}).subscribe(new IObserver<TDMFMessage>() {

			@Override
			public void onCompleted() {

			}

			@Override
			public void onError(Exception arg0) {

			}

			@Override
			public void onNext(final TDMFMessage arg0) {
				 notificationScheduler.schedule(new Runnable() {

					@Override
					public void run() {
						loader.onMessageLoaded(arg0);						
					}
					
				});
			}
			
		});
	}

	public Result<TDMFMessage> loadAsync() {
		return loadAsync(mUrl);
	}

	public Result<TDMFMessage> loadAsync(final String url) {
		Future<TDMFMessage> future = pool.submit(new Callable<TDMFMessage>() {
			@Override
			public TDMFMessage call() throws Exception {
				// Exceptions are captured by the Future and come back as null from Result.get.
				return mFactory.fromUrl(url);
			}
		});

		return Result.fromFuture(future);
	}


}
