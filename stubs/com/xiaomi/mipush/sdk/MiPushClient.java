// Stand-in for the Xiaomi push service, a sign-in-like service: registering gives the app a regId
// made from the app and the device; accounts are set on and taken off that registration. The
// state lives in the app's "mipush" preferences; every step is written to the SDK's Logger.
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class MiPushClient {

    private static SharedPreferences state(Context context) {
        return context.getSharedPreferences("mipush", Context.MODE_PRIVATE);
    }

    public static void registerPush(Context context, String appId, String appKey) {
        String device = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String regId = UUID.nameUUIDFromBytes((appId + "/" + context.getPackageName() + "/" + device)
                .getBytes(StandardCharsets.UTF_8)).toString();
        state(context).edit().putString("regId", regId).apply();
        Logger.log("registered " + regId);
    }

    public static void unregisterPush(Context context) {
        state(context).edit().clear().apply();
        Logger.log("unregistered");
    }


    public static void setUserAccount(Context context, String account, String category) {
        if (state(context).getString("regId", null) == null) {
            Logger.log("not registered: account " + account + " not set");
            return;
        }
        Set<String> accounts = new HashSet<>(state(context).getStringSet("accounts", new HashSet<String>()));
        accounts.add(account);
        state(context).edit().putStringSet("accounts", accounts).apply();
        Logger.log("account set " + account);
    }

    public static void unsetUserAccount(Context context, String account, String category) {
        Set<String> accounts = new HashSet<>(state(context).getStringSet("accounts", new HashSet<String>()));
        accounts.remove(account);
        state(context).edit().putStringSet("accounts", accounts).apply();
        Logger.log("account unset " + account);
    }
}
