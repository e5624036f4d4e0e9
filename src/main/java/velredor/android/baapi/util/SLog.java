package velredor.android.baapi.util;

import android.util.Log;

/**
 * The host API's log.
 */
public class SLog {
    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
