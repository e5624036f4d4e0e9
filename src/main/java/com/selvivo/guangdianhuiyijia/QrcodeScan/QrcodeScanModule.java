/*
 * Exposes to JavaScript, under the name QrcodeScanModule, a way to open the QR scan screen and two
 * callbacks: one reports MainApplication.checkIsLocationOpen() and the other calls
 * MainApplication.finishLorreNoActivity() and then confirms.
 */
package com.selvivo.guangdianhuiyijia.QrcodeScan;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.selvivo.guangdianhuiyijia.MainApplication;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

public class QrcodeScanModule extends ReactContextBaseJavaModule {
    private final String moduleName = "QrcodeScanModule";
    private ReactContext mReactContext;

    public QrcodeScanModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.mReactContext = reactContext;
        // Also passes the context to MainApplication, so it is set again each time the bridge
        // builds this module.
        MainApplication.setReactContext(reactContext);
    }
    @Override
    public String getName() {
        return moduleName;
    }

    // 扫描二维码
    @ReactMethod
    public void startQrcodeActivity() {
        try {
            Log.d("=========","startQrcodeActivity");
            Activity currentActivity = getCurrentActivity();
            // With no foreground activity nothing starts and JS is not told; any exception while
            // launching is only logged.
            if (currentActivity != null) {
                Intent intent = new Intent(currentActivity, QrcodeActivity.class);
                currentActivity.startActivity(intent);
            }
        }
        catch (Exception e){
            Log.d("=========",""+e.toString());
        }
    }

    //回调位置信息
    @ReactMethod
    public void callBackLocation(Callback callback) {
        callback.invoke(MainApplication.checkIsLocationOpen());
    }

    //关闭乐联换流界面
    @ReactMethod
    public void callBackFinishChange(Callback callback) {
        MainApplication.finishLorreNoActivity();
        // JS receives the fixed string only after finishLorreNoActivity returns; if that call
        // throws, the callback never fires.
        callback.invoke("关闭成功");
    }

}
