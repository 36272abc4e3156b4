/*
 * Fans each tracked event out to the registered receivers after stamping it with a shared set of
 * arguments that callers can update at any time. The fields stay null until the injector calls
 * created(), so no method may run before injection completes. After dispose, tracking is refused
 * with a warning and the shared arguments and receivers are emptied.
 */
package com.renrovo.analytics;

import com.renrovo.diva.common.ILogger;
import com.renrovo.diva.common.NullLogger;
import com.renrovo.diva.ioc.IInjector;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AnalyticsEventCollector implements IAnalyticsEventCollector {

	private boolean disposed;
	private Map<String, Object> genericArguments;
	@IInjector.Inject
	private ILogger logger = NullLogger.instance;
	private List<IAnalyticsEventReceiver> receivers;

	private void fillEventWithGenericArguments(AnalyticsEvent event) {
		event.setAll(genericArguments);
	}

	@IInjector.InjectCompleted
	protected void created() {
		receivers = new ArrayList<IAnalyticsEventReceiver>();
		genericArguments = new ConcurrentHashMap<String, Object>();
    }

	@Override
	public void dispose() {
        if (disposed) {
        	return;
        }

        disposed = true;

		genericArguments.clear();
		receivers.clear();
	}

	@Override
	public void registerReceiver(IAnalyticsEventReceiver receiver) {
		// A receiver already in the list is ignored, so each gets every call once.
		if (receivers.contains(receiver)) {
			return;
		}

		receivers.add(receiver);
	}

	@Override
	public void setGenerigArgument(String name, Object value) {
		// ConcurrentHashMap rejects a null name or value with a NullPointerException.
		genericArguments.put(name, value);
	}

	@Override
	public void startSession() {
        for (IAnalyticsEventReceiver receiver : receivers) {
        	receiver.startSession();
        }			
	}

	@Override
	public void stopSession() {
        for (IAnalyticsEventReceiver receiver : receivers) {
        	receiver.stopSession();
        }			
	}

	@Override
	public void trackEvent(AnalyticsEvent event) {
		if (disposed) {
			logger.warning("object disposed, cannot track anymore");
			return;
		}
		
		// Writes the shared arguments into the caller's event itself, overwriting any event
		// argument of the same name.
		fillEventWithGenericArguments(event);
		logger.info("track: " + event.toString());

		for (IAnalyticsEventReceiver receiver : receivers) {
			receiver.trackEvent(event);
		}
	}
}
