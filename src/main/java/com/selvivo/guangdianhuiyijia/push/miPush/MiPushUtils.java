/*
 * Static wrappers around the Xiaomi push SDK, all using MainApplication.getContext(). They route
 * SDK logs to logcat or turn off its file log, register and unregister the app with the fixed id
 * and key, and bind or unbind an account name. They also create or delete one notification channel
 * on Android 8.0 and later. The methods share no state beyond these constants, so the caller picks
 * the order. setChannel and unsetChannel use the same CHANNEL_ID, so the second removes what the
 * first created.
 */
package com.selvivo.guangdianhuiyijia.push.miPush;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.selvivo.guangdianhuiyijia.MainApplication;
import com.xiaomi.channel.commonutils.logger.LoggerInterface;
import com.xiaomi.mipush.sdk.Logger;
import com.xiaomi.mipush.sdk.MiPushClient;

public class MiPushUtils {
    public static final String MI_TAG = "MI_PUSH===>";
    /**
     * Passed unchanged to MiPushClient.registerPush together with MI_APP_KEY.
     */
    public static final String MI_APP_ID = "YOUR_MI_APP_ID";
    public static final String MI_APP_KEY = "YOUR_MI_APP_KEY";

    public static  final String GROUP_ID = "group_1";
    /**
     * The one channel id that both setChannel and unsetChannel act on.
     */
    public static final String CHANNEL_ID = "channel_alarm";
    public static void openMiLog()
    {
        // setTag is ignored, so every SDK message is logged under MI_TAG at debug level, with the
        // throwable when one is given.
        LoggerInterface newLogger = new LoggerInterface() {

            @Override
            public void setTag(String tag) {
                // ignore
            }

            @Override
            public void log(String content, Throwable t) {
                Log.d(MI_TAG, content, t);
            }

            @Override
            public void log(String content) {
                Log.d(MI_TAG, content);
            }
        };
        Logger.setLogger(MainApplication.getContext(), newLogger);
    }
    public static void closeMiLog()
    {
        Logger.disablePushFileLog(MainApplication.getContext());
    }

    public static void registerPush() {
        MiPushClient.registerPush(MainApplication.getContext(), MI_APP_ID, MI_APP_KEY);
    }
    public static void unRegisterPush() {
        MiPushClient.unregisterPush(MainApplication.getContext());
    }

    /**
    * 创建通知渠道(安卓 8.0 起通知需要渠道才能显示)
    * */
    public static void setChannel() {
        // 只有系统版本为26+ 才生效
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // 通知管理
            NotificationManager notificationManager =
                    (NotificationManager) MainApplication.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
            // 通知渠道的id
            String id = CHANNEL_ID;
            // 用户可以看到的通知渠道的名字.
            CharSequence name = "消息推送";
            // 用户可以看到的通知渠道的描述
            String description = "设备告警等通知";
            // IMPORTANCE_HIGH lets this channel's notifications make sound and show as heads-up.
            // If a channel with this id already exists, creating it again updates only its name
            // and description and keeps the user's settings.
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel channel = new NotificationChannel(id, name, importance);
            // 配置通知渠道的属性
            channel.setDescription(description);
            // 最后在notificationmanager中创建该通知渠道
            notificationManager.createNotificationChannel(channel);

        }
    }
    public static void unsetChannel()
    {
        // Below API 26 there are no channels, so both channel methods do nothing there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            // 通知渠道的id
            String id = CHANNEL_ID;
            NotificationManager notificationManager =
                    (NotificationManager) MainApplication.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
            // If a channel with the same id is created again after deletion, Android restores its
            // earlier settings instead of starting fresh.
            notificationManager.deleteNotificationChannel(id);
        }
    }

    public static void setUserAccount(String username) {
        Log.e(MI_TAG,"SetUserAccount:"+ username);
        MiPushClient.setUserAccount(MainApplication.getContext(), username, null);
    }

    public static void unSetUserAccount(String oldUsername) {
        Log.e(MI_TAG,"UnSetUserAccount:"+oldUsername);
        MiPushClient.unsetUserAccount(MainApplication.getContext(), oldUsername, null);
    }

}
