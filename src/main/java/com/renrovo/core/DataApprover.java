/*
 * Publishes, for each VideoData on the injected stream, whether its kind is one the core settings
 * list as having data. created pulls the settings before building source, since hasData reads
 * them, and subscribe only attaches observers to that one chain.
 */
package com.renrovo.core;

import com.renrovo.core.interfaces.IDataApprover;
import com.renrovo.diva.interactive.VideoData;
import com.renrovo.diva.ioc.IInjector;
import com.renrovo.diva.reactive.Func;
import com.renrovo.diva.reactive.IDisposable;
import com.renrovo.diva.reactive.IObservable;
import com.renrovo.diva.reactive.IObserver;
import com.renrovo.diva.reactive.Observables;
import com.renrovo.diva.reactive.Predicate;
import com.renrovo.settings.DivaCoreSettings;
import com.renrovo.settings.ISettingsProvider;

public class DataApprover implements IDataApprover {
	
	private final Func<VideoData, Boolean> hasData = new Predicate<VideoData>() {
		@Override
		public Boolean invoke(VideoData videoData) {
			boolean output;
			
			// A "*" anywhere in the raw CSV approves every kind; otherwise the lower-cased kind
			// must be in the parsed list.
			output = 
				divaSettings.videoKindsWithDataCsv.contains("*") || 
				divaSettings.getVideoKindsWithData().contains(videoData.kind.toLowerCase());
			
			return output;
		}
	};
	
	@IInjector.Inject private IObservable<VideoData> videoDatas;
	@IInjector.Inject private ISettingsProvider settingsProvider;
    
	private DivaCoreSettings divaSettings;
	private IObservable<Boolean> source;

	@IInjector.InjectCompleted
	protected void created() {
		divaSettings = settingsProvider.pull(DivaCoreSettings.class);
		source = Observables.from(videoDatas).
			select(hasData).
			distinctUntilChanged().
			replay(1).
			refCount();
	}
	
	@Override
	public IDisposable subscribe(IObserver<Boolean> observer) {
		return source.subscribe(observer);
	}
}
