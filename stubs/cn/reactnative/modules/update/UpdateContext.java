// Stand-in for the hot-update package's UpdateContext: no update is installed, so the bundle is
// the one the app ships (null: the default).
package cn.reactnative.modules.update;

import android.content.Context;

public class UpdateContext {
    public static String getBundleUrl(Context context) {
        return null;
    }
}
