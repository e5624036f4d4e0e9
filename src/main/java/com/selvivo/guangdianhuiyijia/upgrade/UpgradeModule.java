/*
 * Exposes native helpers to React Native JavaScript under the name "UpgradeModule": an upgrade
 * check, toasts, string storage in the private "gateWay" SharedPreferences file, the system
 * screen-off timeout, and the 12/24-hour setting. Results go back through JavaScript callbacks,
 * and every method works through the context stored at construction.
 */
package com.selvivo.guangdianhuiyijia.upgrade;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.util.Log;

import com.selvivo.guangdianhuiyijia.util.ToastUtil;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.tencent.bugly.beta.Beta;

public class UpgradeModule extends ReactContextBaseJavaModule {
    private final String moduleName = "UpgradeModule";
    private ReactContext mReactContext;

    //构造方法
    public UpgradeModule(ReactApplicationContext reactContext) {
        super(reactContext);
        mReactContext = reactContext;
    }

    @Override
    public String getName() {
        return moduleName;
    }

    @ReactMethod
    public void checkUprade() {
        Beta.checkUpgrade();
    }

    @ReactMethod
    public void newToastMethod(String msg){
        ToastUtil.showToast(mReactContext, msg , 2000);
    }

    @ReactMethod
    public void setStringKeyAndValue(String key, String value) {
        Log.d("===setStringKeyAndValue", key + " " + value);
        SharedPreferences sharedPreferences = mReactContext.getSharedPreferences("gateWay",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        // commit writes synchronously before the method returns, so a following
        // getStringKeyAndValue sees the new value.
        editor.commit();
    }

    @ReactMethod
    public void getStringKeyAndValue(String key, Callback callback) {
        SharedPreferences sharedPreferences = mReactContext.getSharedPreferences("gateWay",
                Context.MODE_PRIVATE);
        // A missing key yields the literal string "null", not a JavaScript null, so callers must
        // compare against that text.
        callback.invoke(sharedPreferences.getString(key, "null"));
    }

    @ReactMethod
    public void clearStringKeyAndValue() {
        Log.d("========", "clearStringKeyAndValue");
        SharedPreferences sharedPreferences = mReactContext.getSharedPreferences("gateWay",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.clear();
        editor.commit();
    }

    @ReactMethod
    public void setScreenSaveOutTime(int time) {
        // Zero is stored as Integer.MAX_VALUE milliseconds to mean never lock; any other value is
        // stored as given, in milliseconds. Writing system settings requires the app to hold the
        // write-settings permission, or putInt throws.
        if(time == 0){
            // 设置为永不锁屏
            Settings.System.putInt(mReactContext.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, Integer.MAX_VALUE);
        }else {
            Settings.System.putInt(mReactContext.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, time);
        }
    }

    @ReactMethod
    public void getScreenSaveOutTime(Callback callback) {
        float result;
        try {
            result = Settings.System.getInt(mReactContext.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT);
            Log.d("===getScreenSaveOutTime", result + "");
            // Timeouts above 1,800,000 ms (30 minutes), including the Integer.MAX_VALUE stored for
            // 0, are reported as 0, which matches what setScreenSaveOutTime accepts for never
            // locking. Other values are passed as floats. If the setting is missing, the callback
            // is never invoked.
            if(result > 1800000){
                callback.invoke(0);
            }else {
                callback.invoke(result);
            }
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
    }

    @ReactMethod
    public void getTimeFormat(Callback callback) {
        try {
            // The setting holds "12" or "24", or null when unset, and null is passed to the
            // callback as it is.
            String timeFormat = Settings.System.getString(mReactContext.getContentResolver(), Settings.System.TIME_12_24);
            callback.invoke(timeFormat);
        }catch (Exception e) {
            Log.e("======", e.toString());
        }
    }
}
