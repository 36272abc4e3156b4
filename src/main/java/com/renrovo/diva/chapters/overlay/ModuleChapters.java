/*
 * Module that binds the chapter provider and overlay factory as singletons and shows the chapters
 * overlay once data is approved. initUI listens to the data approver and stops once a false value
 * arrives. For each true value it creates and shows the overlay named overlaychapters, using the
 * configured location and animation. init does nothing.
 */
package com.renrovo.diva.chapters.overlay;

import com.renrovo.core.interfaces.IDataApprover;
import com.renrovo.core.interfaces.IModule;
import com.renrovo.core.interfaces.IOverlayManager;
import com.renrovo.diva.ioc.IInjector;
import com.renrovo.diva.reactive.IDisposable;
import com.renrovo.diva.reactive.Observables;
import com.renrovo.diva.reactive.Observer;
import com.renrovo.diva.reactive.Predicate;

public class ModuleChapters implements IModule {

	@IInjector.Inject
	private IDataApprover dataApprover;
	@IInjector.Inject
	private ModuleChaptersConfig config;
	@IInjector.Inject
	private IOverlayManager manager;

	private IDisposable subscription;

	/**
	 * untilIsFalse ends the subscription and isTrue filters the values that reach the overlay
	 * code.
	 */
	private Predicate<Boolean> untilIsFalse = new Predicate<Boolean>() {
		@Override
		public Boolean invoke(Boolean t) {
			return !t;
		}}, isTrue = new Predicate<Boolean>() {
		@Override
		public Boolean invoke(Boolean t) {
			return t;
		}};

	private final static String overlay_name = "overlaychapters";

	@IInjector.Provides
	public static void PROVIDES(IInjector injector) {
		injector.bind(IChapterItemsProvider.class)
		.to(ChaptersHandler.class)
		.asSingleton();
		injector.bind(IOverlayManager.IOverlayFactory.class)
		.to(OverlayChaptersFactory.class)
		.asSingleton();
	}
	
	
	@Override
	public void init() {
		
	}

	@Override
	public void initUI() {
		subscription = Observables.from(dataApprover).takeUntil(untilIsFalse).where(isTrue).subscribe(new Observer<Boolean>() {
			@Override 
			public void onNext(Boolean t) {
				manager.begin().create(overlay_name, new OverlayChaptersConfig(config.overlayLocation, config.overlayAnimation)).show(overlay_name).commit();
			}
		});
	}
	
	@Override
	public void dispose() {
		// initUI may not have run, so the subscription can be null.
		if (subscription != null)
			subscription.dispose();
	}
}
