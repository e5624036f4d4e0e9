/*
 * Lets JavaScript find out which vendor push service applies and fetch its stored token. Each
 * vendor check goes through RomUtils, and OPPO also requires PushManager.isSupportPush. Token
 * getters read the SharedPreferences files huaweiPush and oppoPush, MIUI account binding goes to
 * MiPushUtils, and notification queries and the settings jump are delegated to MainActivity's
 * static methods.
 */
package com.selvivo.guangdianhuiyijia.push;

import android.content.Context;
import android.content.SharedPreferences;

import com.coloros.mcssdk.PushManager;
import com.selvivo.guangdianhuiyijia.MainActivity;
import com.selvivo.guangdianhuiyijia.MainApplication;
import com.selvivo.guangdianhuiyijia.RomUtils;
import com.selvivo.guangdianhuiyijia.push.miPush.MiPushUtils;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

public class PushModule extends ReactContextBaseJavaModule {

    private static final String moduleName = "PushModule";

    private Context context;

    public PushModule(ReactApplicationContext reactContext) {
        super(reactContext);
        context = reactContext;
    }


    @Override
    public String getName() {
        return moduleName;
    }

    @ReactMethod
    public void isHuawei(Callback callback) {
        callback.invoke(RomUtils.isEmui());
    }

    @ReactMethod
    public void getHuaweiToken(Callback callback) {
        // The callback fires only on EMUI with a non-empty saved token; in every other case JS
        // gets no reply.
        if (RomUtils.isEmui()) {
            SharedPreferences setting = context.getSharedPreferences("huaweiPush", Context.MODE_PRIVATE);
            String token = setting.getString("token", "");
            if (!"".equals(token)) {
                callback.invoke(token);
            }
        }
    }

    @ReactMethod
    public void isOPPO(Callback callback) {
        callback.invoke(RomUtils.isOppo() && PushManager.isSupportPush(MainApplication.getContext()));
    }

    @ReactMethod
    public void getOPPORegisterID(Callback callback) {
        // Uses the same condition as isOPPO and, like getHuaweiToken, replies only when a
        // non-empty registerID is stored.
        if (RomUtils.isOppo() && PushManager.isSupportPush(MainApplication.getContext())) {
            SharedPreferences setting = context.getSharedPreferences("oppoPush", Context.MODE_PRIVATE);
            String registerID = setting.getString("registerID", "");
            if (!"".equals(registerID)) {
                callback.invoke(registerID);
            }
        }
    }

    @ReactMethod
    public void isMIUI(Callback callback) {
        callback.invoke(RomUtils.isMiui());
    }

    @ReactMethod
    public void setUserAccount(String userId) {
        // On other ROMs the call does nothing, and JS gets no reply since no callback is taken.
        if (RomUtils.isMiui()) {
            MiPushUtils.setUserAccount(userId);
        }
    }

    @ReactMethod
    public void unsetUserAccount(String userId) {
        // Mirrors setUserAccount, so only MIUI unbinds the account.
        if (RomUtils.isMiui()) {
            MiPushUtils.unSetUserAccount(userId);
        }
    }

    @ReactMethod
    public void isKITKAT(Callback callback) {
        callback.invoke(MainActivity.isKITKAT());
    }

    @ReactMethod
    public void isNotificationEnabled(Callback callback) {
        callback.invoke(MainActivity.isNotificationEnabled());
    }

    @ReactMethod
    public void gotoNotificationSetting() {
        MainActivity.gotoNotificationSetting();
    }
}
