// Stand-in for the Crittercism SDK's settings: the context its files live in (e) and the opt-out flag (j).
package crittercism.android;

import android.content.Context;

public final class f {
    public final Context e;
    public boolean j;

    public f(Context context) {
        this.e = context;
    }
}
