/*
 * Android Handler that drives the registered INewAdvertisingPlugin instances from messages.
 * ADV_INIT initialises every plugin, ADV_HIDE hides every plugin, and ADV_SHOW expects a list of
 * AdvertisingExtension in msg.obj. Work runs on the handler's looper thread.
 */
package renrovo.sports.advertising;

import android.os.Handler;
import android.os.Message;

import com.renrovo.tdmf.AdvertisingExtension;

import renrovo.sports.settings.SettingsManager;

import java.util.ArrayList;
import renrovo.sports.data.HandlerMessages;

public class NewAdvertisingHandler extends Handler {

	private ArrayList<INewAdvertisingPlugin> mPlugins = new ArrayList<INewAdvertisingPlugin>();
	private SettingsManager mSettingsManager;

	public NewAdvertisingHandler(SettingsManager settingsManager){

		mSettingsManager = settingsManager;
	}

	private void hide(){
		
		mSettingsManager.getLogger().debug("NewAdvertisingHandler hide()");
		
		for (INewAdvertisingPlugin p : mPlugins){

			p.hide();
		}
	}
	
	private void initPlugins(){
		
		mSettingsManager.getLogger().debug("NewAdvertisingHandler initPlugins()");
		
		for (INewAdvertisingPlugin p : mPlugins){

			p.init();
		}
	}

	@SuppressWarnings("unchecked")
	private void show(Object obj_extensions){

		mSettingsManager.getLogger().debug("NewAdvertisingHandler show()");
		
		try {
			ArrayList<AdvertisingExtension> advData = (ArrayList<AdvertisingExtension>)obj_extensions;
			
			// The copy collects the plugins that match no extension, and they are hidden after the
			// loop. Example: with Emediate and DFP plugins and only a "DFP" extension, DFP is
			// shown and Emediate is hidden.
			ArrayList<INewAdvertisingPlugin> plugins = new ArrayList<INewAdvertisingPlugin>(mPlugins); // copy of plugins

			for(INewAdvertisingPlugin p : mPlugins){
				
				for(AdvertisingExtension ext : advData ){
					
					mSettingsManager.getLogger().debug("NewAdvertisingHandler show() checking type = "+ext.Type);
					
					if (p.canParse(ext.Type)){

						mSettingsManager.getLogger().debug("NewAdvertisingHandler show() showing plugin = "+p.toString());
						// A plugin is shown once per matching extension, so two DFP extensions
						// call show twice on the same plugin.
						p.show(ext);
						
						plugins.remove(p);
					}
				}
			}

			for(INewAdvertisingPlugin p : plugins){
				mSettingsManager.getLogger().debug("NewAdvertisingHandler show() hiding plugin = "+p.toString());
				p.hide();
			}
		} catch (Exception e) {
			
			// A null or wrongly typed msg.obj, or a plugin exception, ends the pass here; it is
			// only logged, and plugins not yet reached keep their current state.
			mSettingsManager.getLogger().warning("NewAdvertisingHandler show() exception = "+e.getMessage());
		}
	}
	
	@Override
	public void handleMessage(Message msg) 
	{	
		switch (msg.what) 
		{	
		case HandlerMessages.ADV_INIT: // init
			initPlugins();
			break;
			
		case HandlerMessages.ADV_SHOW: // show
			show(msg.obj);
			break;
			
		case HandlerMessages.ADV_HIDE: // hide
			hide();
			break;

		default:
		}
	}
	
	public void registerPlugin(INewAdvertisingPlugin p){
		mPlugins.add(p);
	}

}
