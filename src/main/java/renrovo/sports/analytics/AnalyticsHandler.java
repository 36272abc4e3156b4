/*
 * Fans tracking extensions out to registered senders: send walks the senders in registration order
 * and, for each one, the extensions in list order, passing on only those its canParse accepts.
 */
package renrovo.sports.analytics;

import com.renrovo.tdmf.TrackingExtension;

import java.util.ArrayList;

public class AnalyticsHandler {
	
	private ArrayList<IAnalyticsSender> mPlugins = 	new ArrayList<IAnalyticsSender>();
	
	public void registerPlugin(IAnalyticsSender plugin)
	{
		mPlugins.add(plugin);
	}

	public void send(ArrayList<TrackingExtension> trackingExtensions) {		
		for (IAnalyticsSender plugin : mPlugins){
			for (TrackingExtension trackingExtension : trackingExtensions) {
				if (plugin.canParse(trackingExtension)) {
					plugin.send(trackingExtension);
				}
			}
		}	
	}
	
}
