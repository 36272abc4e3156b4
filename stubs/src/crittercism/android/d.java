// Stand-in for the Crittercism SDK's clock: the current time as text.
package crittercism.android;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class d {
    public static String a() {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US).format(new Date());
    }
}
