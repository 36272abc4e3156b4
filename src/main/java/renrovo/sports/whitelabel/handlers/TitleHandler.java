/*
 * Sets the weakly held activity's title to the "title" string in each message's data bundle;
 * without that key the title is set to null.
 */
package renrovo.sports.whitelabel.handlers;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public class TitleHandler extends Handler {
	private final WeakReference<Activity> mainActivity;
	
	public TitleHandler(Activity activity) {
		mainActivity = new WeakReference<Activity>(activity);
	}

	@Override
	public void handleMessage(Message msg) {
		Bundle b = msg.getData();
		String s = b.getString("title");
		mainActivity.get().setTitle(s);
	}
}
