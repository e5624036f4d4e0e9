// Stand-in for the upgrade SDK's Bugly: init starts the upgrade module; with Beta.autoInit and
// Beta.autoCheckUpgrade it asks the upgrade service Beta.initDelay milliseconds later.
package com.tencent.bugly;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.bugly.beta.Beta;

public class Bugly {
    public static void init(Context context, String appId, boolean debug, BuglyStrategy strategy) {
        Beta.attach(context.getApplicationContext());
        if (Beta.autoInit && Beta.autoCheckUpgrade) {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    Beta.checkUpgrade(false, true);
                }
            }, Beta.initDelay);
        }
    }
}
