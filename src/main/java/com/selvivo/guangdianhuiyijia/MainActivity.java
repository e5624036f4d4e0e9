package com.selvivo.guangdianhuiyijia;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.NotificationManagerCompat;

import com.facebook.react.ReactActivity;
import com.selvivo.guangdianhuiyijia.push.huaweiPush.HUAWEIPushUtil;
import com.selvivo.guangdianhuiyijia.push.miPush.MiPushUtils;

import logger.LoggerModule;
import lorreNo.LorreNo;

/**
 * The launcher: the screen the JS app runs in. On a Huawei phone it connects the push service, on
 * a Xiaomi phone it sets up the notification channel, and it asks for the log file's storage
 * permission.
 */
public class MainActivity extends ReactActivity {

    @Override
    protected String getMainComponentName() {
        return "guangdianhuiyijia";
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocalManageUtil.setLocal(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (RomUtils.isEmui()) {
            HUAWEIPushUtil.HMSConnect(this);
        }
        if (RomUtils.isMiui()) {
            MiPushUtils.setChannel();
        }
        LoggerModule.verifyStoragePermissions(this);
    }

    /** Hands the answer to a permission request on to the camera module, which may have asked. */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        getReactInstanceManager().getCurrentReactContext().getNativeModule(LorreNo.class)
                .onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public static boolean isKITKAT() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    public static boolean isNotificationEnabled() {
        return NotificationManagerCompat.from(MainApplication.getContext()).areNotificationsEnabled();
    }

    /** Opens the system's notification settings of this app. */
    public static void gotoNotificationSetting() {
        Context context = MainApplication.getContext();
        context.startActivity(new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                .putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName())
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
