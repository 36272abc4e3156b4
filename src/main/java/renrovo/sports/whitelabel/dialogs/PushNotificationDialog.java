/*
 * Asks the user a yes/no question about push notifications in a title-less, cancelable dialog. Yes
 * calls setDefaultSettings and No calls turnOffAll, both on the shared
 * SavedSettingsManager.INSTANCE, and either button then closes the dialog. Cancelling without a
 * button changes no settings.
 */
package renrovo.sports.whitelabel.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import renrovo.sports.whitelabel.R;
import renrovo.sports.whitelabel.settings.SavedSettingsManager;

public class PushNotificationDialog extends Dialog{

	Context context;
	
	public PushNotificationDialog(Context context) {
		super(context);
		this.context = context;
	}
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window feature requests once
        // content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.renrovo_dialog_pushnotifications);
        setCancelable(true);
        // These ids must exist in renrovo_dialog_pushnotifications, or findViewById returns null
        // and setting the listener throws.
        Button yes_btn = (Button) findViewById(R.id.renrovo_yes_btn);
        Button no_btn = (Button) findViewById(R.id.renrovo_no_btn);
        yes_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	SavedSettingsManager.INSTANCE.setDefaultSettings();
                PushNotificationDialog.this.dismiss();
            }
        });
        no_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	SavedSettingsManager.INSTANCE.turnOffAll();
                PushNotificationDialog.this.dismiss();
            }
        });
    }

}
