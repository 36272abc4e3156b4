/*
 * Extends OlympicDiva with embedded entitlement. The shared key is taken from a string resource,
 * falling back to "testpassword", and the resulting config maps numeric codes 10–13, 21 and 22 to
 * alert text. All six alerts share one title and button string and differ only in message text.
 * onRegisterComponents binds that config and the NoVideoSourceProtector entitlement module after
 * everything the parent registers. The accessor overrides redirect both the parent's setter call
 * in onCreate (intent key) and this class's call (resource key) to one field, so whichever runs
 * last sets the key.
 */
package renrovo.sports.whitelabel.diva;

import android.os.Bundle;

import com.renrovo.core.interfaces.IModule;
import com.renrovo.diva.ioc.IInjector;
import com.renrovo.entitlement.embedded.ModuleEmbeddedEntitlementConfig;
import com.renrovo.entitlement.embedded.ModuleEmbeddedEntitlementNoVideoSourceProtector;

import renrovo.diva.android.bundle.whitelabel.R;
import renrovo.sports.whitelabel.SportsApplication;

public class OlympicDivaWithEntitlement extends OlympicDiva {
	
	/**
	 * Shadows the parent's private field. Because both accessors are overridden, the parent's
	 * field is never written for instances of this class.
	 */
	private String entitlementSharedKey = "";

    @Override
    protected ModuleEmbeddedEntitlementConfig moduleEmbeddedEntitlementConfig() {
    	String diva_entitlement_shared_key = this.getResources().getString(R.string.diva_entitlement_shared_key);
    	if(diva_entitlement_shared_key == null || diva_entitlement_shared_key.equals("")) {
    		// Same value as OlympicDiva.ENTITLEMENT_TEST, written as a literal here.
    		diva_entitlement_shared_key = "testpassword";
    	}
    	this.setEntitlementSharedKey(diva_entitlement_shared_key);
    	SportsApplication.getApplication().getSettingsManager().getLogger().info("OlympicDivaWithEntitlement ModuleEmbeddedEntitlementConfig shared_key set");
    	
        
        // The key is read back through the getter just after being set, so the config carries the
        // resource key or the fallback.
        return new ModuleEmbeddedEntitlementConfig(
        		getEntitlementAuthToken(),
        		getEntitlementSharedKey(),
        		new ModuleEmbeddedEntitlementConfig.Def[] {
                        new ModuleEmbeddedEntitlementConfig.Def(10,
                                R.string.enttitlement_alert_title,
                                R.string.enttitlement_alert_text_10,
                                R.string.enttitlement_alert_buttonText),
                        new ModuleEmbeddedEntitlementConfig.Def(11,
                                R.string.enttitlement_alert_title,
                                R.string.enttitlement_alert_text_11,
                                R.string.enttitlement_alert_buttonText),
                        new ModuleEmbeddedEntitlementConfig.Def(12,
                                R.string.enttitlement_alert_title,
                                R.string.enttitlement_alert_text_12,
                                R.string.enttitlement_alert_buttonText),
                        new ModuleEmbeddedEntitlementConfig.Def(13,
                                R.string.enttitlement_alert_title,
                                R.string.enttitlement_alert_text_13,
                                R.string.enttitlement_alert_buttonText),
                        new ModuleEmbeddedEntitlementConfig.Def(21,
                                R.string.enttitlement_alert_title,
                                R.string.enttitlement_alert_text_21,
                                R.string.enttitlement_alert_buttonText),
                        new ModuleEmbeddedEntitlementConfig.Def(22,
                                R.string.enttitlement_alert_title,
                                R.string.enttitlement_alert_text_22,
                                R.string.enttitlement_alert_buttonText) });
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SportsApplication.getApplication().getSettingsManager().getLogger().info("OlympicDivaWithEntitlement");
	}

	@Override
    protected void onRegisterComponents(IInjector injector) {
        super.onRegisterComponents(injector);
        // moduleEmbeddedEntitlementConfig() runs here, overwriting any key the parent's onCreate
        // set if that ran earlier.
        injector.bind(ModuleEmbeddedEntitlementConfig.class).to(moduleEmbeddedEntitlementConfig()).asSingleton();

    	injector.bind(IModule.class).to(ModuleEmbeddedEntitlementNoVideoSourceProtector.class).asSingleton();
    }


	@Override
	public String getEntitlementSharedKey() {
		return entitlementSharedKey;
	}

	@Override
	public void setEntitlementSharedKey(String entitlementSharedKey) {
		this.entitlementSharedKey = entitlementSharedKey;
	}
	
	
}
