// Stand-in for the OPPO push service, a sign-in-like service: it serves OPPO phones (ColorOS);
// register answers code 0 with a register id made from the app key and the device, or code -1
// without a key; getRegister answers the last registration again.
package com.coloros.mcssdk;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.coloros.mcssdk.callback.PushAdapter;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class PushManager {
    private static final PushManager INSTANCE = new PushManager();
    private PushAdapter callback;
    private String registerId;
    private int code;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public static boolean isSupportPush(Context context) {
        return "OPPO".equalsIgnoreCase(Build.MANUFACTURER) || "OPPO".equalsIgnoreCase(Build.BRAND);
    }

    public void register(Context context, String appKey, String appSecret, PushAdapter pushCallback) {
        callback = pushCallback;
        if (appKey == null || appKey.isEmpty() || appSecret == null || appSecret.isEmpty()) {
            code = -1;
            registerId = null;
        } else {
            String device = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            code = 0;
            registerId = UUID.nameUUIDFromBytes((appKey + "/" + device).getBytes(StandardCharsets.UTF_8))
                    .toString().replace("-", "");
        }
        callback.onRegister(code, registerId);
    }

    public void getRegister() {
        if (callback != null && code == 0) {
            callback.onRegister(code, registerId);
        }
    }
}
