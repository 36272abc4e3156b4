/*
 * A Diva subclass for the sports app that chooses menu and title layouts by tablet and modal state
 * and builds a menu configuration. It also builds an ImageResolver that maps event codes to
 * drawables. onCreate sets the tokenizer secret, then reads tracking state and an entitlement
 * shared key from the launching intent, with a test key as fallback. onRegisterComponents binds
 * the Omniture module, the menu module and its config when not modal, and the image resolver.
 */
package renrovo.sports.whitelabel.diva;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.renrovo.core.interfaces.IModule;
import com.renrovo.data.ImageResolver;
import com.renrovo.diva.bundle.whitelabel.Diva;
import com.renrovo.diva.ioc.IInjector;
import com.renrovo.overlay.menu.ModuleMenu;
import com.renrovo.overlay.menu.ModuleMenuConfig;

import renrovo.diva.android.bundle.whitelabel.R;
import renrovo.sports.whitelabel.diva.modules.omniture.ModuleOmniture;

import java.util.Map;

public class OlympicDiva extends Diva {

	/**
	 * Fallback shared key, used when the intent extra is missing or empty.
	 */
	public static final String ENTITLEMENT_TEST = "testpassword";

	public static final String EXTRA_ENTITLEMENT_SHAREDKEY = "entitlementSharedKey";
	public static final String EXTRA_TRACKING_ENABLED = "trackingEnabled";
	
	/**
	 * Empty until onCreate sets it. A subclass that overrides the accessors leaves this field
	 * untouched.
	 */
	private String entitlementSharedKey = "";

	
    @Override
    protected int getMenuLayout() {
        return isTablet() ? R.layout.menu_layout : R.layout.menu_layout_smartphone;
    }

    @Override
    protected int getTitleLayout() {
    	// Modal wins over device type: a modal tablet also gets title_video_minimal.
    	return (isModal() ? R.layout.title_video_minimal : (isTablet() ? R.layout.title_video : R.layout.title_video_smartphone));
	}

    @Override
    protected ModuleMenuConfig moduleMenuConfig() {
        // In onRegisterComponents this is only called for non-modal phones. Tablets bind
        // moduleMenuConfigTablet() instead.
        String config = isTablet() ? "menu" : "menu-smartphone"; // this will load the correct config_menu
        return new ModuleMenuConfig(
                config,
                "menu.",
                "TitleMenu",
                "",
                "menu.*",
                getMenuLayout());
    }
    
    
    @Override
    protected ImageResolver createImageResolver() {
    	ImageResolver resolver = new ImageResolver();
    	
    	// Each key appears once. A repeated put with the same key would replace the earlier
    	// drawable.
    	Map<String, Integer> images = resolver.getImages();
    	
    	// eventdetailmarker
        resolver.setPlaceholder(R.drawable.shotsongoal);    
        images.put("ShotBlocked", R.drawable.shotsongoal);    
        images.put("COM", R.drawable.shotsongoal);    
        images.put("ShotWide", R.drawable.shotsongoal);    
        images.put("ShotOnBar", R.drawable.shotsongoal);    
        images.put("ShotOnPost", R.drawable.shotsongoal);    
        images.put("ShotOnTarget", R.drawable.shotsongoal);
        images.put("Corner", R.drawable.shotsongoal);    
        images.put("FoulCommitted", R.drawable.shotsongoal);    
        images.put("YellowCard", R.drawable.yellow_card);    
        images.put("RedCard", R.drawable.red_card);    
        images.put("Goal", R.drawable.goal);   
        images.put("OwnGoal", R.drawable.own_goal); 
        images.put("PenaltyGoal", R.drawable.goal);    
        images.put("PenaltyWrong", R.drawable.shotsongoal);    
        images.put("PhasePenaltyPenaltyGoal", R.drawable.goal);    
        images.put("PhasePenaltyPenaltyWrong", R.drawable.shotsongoal);    
        images.put("Substitution", R.drawable.substitution); 
        images.put("Suspension", R.drawable.shotsongoal);   
        images.put("Pause", R.drawable.shotsongoal);   
        images.put("Resume", R.drawable.shotsongoal);   
        images.put("FirstHalfStart", R.drawable.start_time);
        images.put("FirstHalfEnd", R.drawable.stop_time);
        images.put("SecondHalfStart", R.drawable.start_time);
        images.put("SecondHalfEnd", R.drawable.stop_time);
        images.put("FirstExtraTimeStart", R.drawable.start_time);
        images.put("FirstExtraTimeEnd", R.drawable.stop_time);
        images.put("SecondExtraTimeStart", R.drawable.start_time);
        images.put("SecondExtraTimeEnd", R.drawable.stop_time);
        images.put("PenaltyStart", R.drawable.start_time);
        images.put("PenaltyEnd", R.drawable.stop_time);

        // Short codes, each mapped to its own drawable. The keys are used exactly as written.
        images.put("YST", R.drawable.star);
        images.put("WCK", R.drawable.wicket);
        images.put("SXR", R.drawable.six);
        images.put("FRR", R.drawable.four);
        images.put("CTS", R.drawable.coin);
        images.put("YRV", R.drawable.bubble);
        images.put("STT", R.drawable.graph);
        images.put("WHF", R.drawable.flag_icon);
        
        images.put("tick", R.drawable.timeline_bar);

	    // Keys with these prefixes map one-to-one to the drawable of the matching name, with
	    // hyphens turned into underscores.
	    images.put("pbp-begin", R.drawable.pbp_begin);
		images.put("pbp-intermediate", R.drawable.pbp_intermediate);
		images.put("pbp-newleader", R.drawable.pbp_newleader);
		images.put("pbp-result-local", R.drawable.pbp_result_local);
		images.put("pbp-start", R.drawable.pbp_start);
		images.put("pbp-start-first", R.drawable.pbp_start_first);
		images.put("pbp-start-local", R.drawable.pbp_start_local);
		images.put("pbp-start-period", R.drawable.pbp_start_period);
		images.put("pbpih-g", R.drawable.pbpih_g);
		images.put("pbpih-g-gws", R.drawable.pbpih_g_gws);
		images.put("pbpih-gk-in", R.drawable.pbpih_gk_in);
		images.put("pbpih-gk-out", R.drawable.pbpih_gk_out);
		images.put("pbpih-pim", R.drawable.pbpih_pim);
		images.put("pbpih-pmiss", R.drawable.pbpih_pmiss);
		images.put("pbpih-timeout", R.drawable.pbpih_timeout);

		images.put("pbp-result-first", R.drawable.pbp_result_first);
		
        return resolver;
    }
    
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate, so the log line reports tracking state before the intent
		// extras are applied.
		setAkamaiTokenizerSharedSecret(this.getResources().getString(R.string.diva_akamai_tokenizer_sharedkey));
		Log.i("RENROVO", "OlympicDiva akamai token set, tracking enabled = " + this.isTrackingEnabled());
		
		super.onCreate(savedInstanceState);

		Intent intent = this.getIntent();
		// The launching intent must carry extras. getExtras returns null otherwise, and the next
		// line would throw NullPointerException.
		Bundle extras = intent.getExtras();

		// The current state is the default, so an intent without this extra leaves tracking
		// unchanged.
		setTrackingEnabled(extras.getBoolean(EXTRA_TRACKING_ENABLED, this.isTrackingEnabled()));
		

		String entitlementDivaSharedKey = extras.getString(EXTRA_ENTITLEMENT_SHAREDKEY);
		
		// Example: an extra of "" or none at all yields ENTITLEMENT_TEST as the key.
		if(entitlementDivaSharedKey == null || entitlementDivaSharedKey.equals("")) 
			entitlementDivaSharedKey = ENTITLEMENT_TEST;
		
		// Goes through the overridable setter. In OlympicDivaWithEntitlement this writes that
		// class's field, not the one here.
		this.setEntitlementSharedKey(entitlementDivaSharedKey);
	}

	@Override
    protected void onRegisterComponents(IInjector injector) {
        super.onRegisterComponents(injector);
        injector.bind(IModule.class).to(ModuleOmniture.class).asSingleton();
        
        // Modal screens get no menu module or menu config, only Omniture and the image resolver.
        if (!isModal()) {
            if (isTablet()) {
                injector.bind(ModuleMenuConfig.class).to(moduleMenuConfigTablet()).asSingleton();
                injector.bind(IModule.class).to(ModuleMenu.class).asSingleton();
            } else {
                injector.bind(ModuleMenuConfig.class).to(moduleMenuConfig()).asSingleton();
                injector.bind(IModule.class).to(ModuleMenu.class).asSingleton();
            }
        }
        // createImageResolver runs once per registration, and that single instance is bound as a
        // singleton.
        injector.bind(ImageResolver.class).to(createImageResolver()).asSingleton();
    }

	public String getEntitlementSharedKey() {
		return entitlementSharedKey;
	}

	public void setEntitlementSharedKey(String entitlementSharedKey) {
		this.entitlementSharedKey = entitlementSharedKey;
	}
	
}
