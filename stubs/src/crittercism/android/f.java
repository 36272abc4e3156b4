// Stand-in for the Crittercism SDK's settings: the context its files live in (e) and the opt-out flag (j).
package crittercism.android;

import android.content.Context;

import org.json.JSONObject;

public final class f {
    public final Context e;
    public final String appId;
    public final JSONObject settings;
    public boolean j;

    public f(Context context, String appId, JSONObject settings) {
        this.e = context;
        this.appId = appId;
        this.settings = settings;
    }
}
