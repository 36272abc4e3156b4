/*
 * Keeps a list of IAdvertisingPlugin instances and passes hide and show calls on to them; show
 * calls a plugin's show once for each extension whose type it accepts.
 */
package renrovo.sports.advertising;

import com.renrovo.tdmf.AdvertisingExtension;

import java.util.ArrayList;
import java.util.Iterator;

public class AdvertisingHandler {

	private ArrayList<IAdvertisingPlugin> mPlugins = new ArrayList<IAdvertisingPlugin>();


	public AdvertisingHandler(){
	}

	public void hide(){
		for (IAdvertisingPlugin p : mPlugins){
			p.hide();
		}
	}

	public void registerPlugin(IAdvertisingPlugin p){
		mPlugins.add(p);
	}

	public void show(ArrayList<AdvertisingExtension> advData){
		for(IAdvertisingPlugin p : mPlugins){
			for(AdvertisingExtension ext : advData ){
				if (p.canParse(ext.Type)){
					p.show();
				}
			}
		}
	}

	public void unregisterPlugin(IAdvertisingPlugin p){
		mPlugins.remove(p);
	}

	/**
	 * Removes every registered plugin whose canParse accepts the given id, going through the
	 * iterator so removing inside the loop is allowed.
	 */
	public void unregisterPlugin(String pluginID){
		Iterator<IAdvertisingPlugin> it = mPlugins.iterator();
		while (it.hasNext()){
			IAdvertisingPlugin p = it.next();

			if (p.canParse(pluginID)){
				it.remove();
			}
		}
	}

}
