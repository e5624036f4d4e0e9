// Stand-in for the Huawei mobile services agent, a sign-in-like service: init keeps the app;
// connect succeeds on a Huawei phone (EMUI) once initialised; Push.getToken then delivers the
// app's token, made from the app and the device, to the app's PushReceiver by the broadcast the
// push service sends.
package com.huawei.android.hms.agent;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.huawei.android.hms.agent.common.handler.ConnectHandler;
import com.huawei.android.hms.agent.push.handler.GetTokenHandler;
import com.huawei.hms.support.api.push.PushReceiver;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class HMSAgent {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static Application application;
    private static boolean connected;

    public static boolean init(Application app) {
        application = app;
        return true;
    }

    public static void connect(Activity activity, final ConnectHandler handler) {
        connected = application != null;
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                handler.onConnect(connected ? 0 : -1);
            }
        });
    }

    public static class Push {
        public static void getToken(final GetTokenHandler handler) {
            if (!connected) {
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        handler.onResult(-1);
                    }
                });
                return;
            }
            String device = Settings.Secure.getString(application.getContentResolver(), Settings.Secure.ANDROID_ID);
            String token = UUID.nameUUIDFromBytes((application.getPackageName() + "/" + device).getBytes(StandardCharsets.UTF_8))
                    .toString().replace("-", "");
            application.sendBroadcast(new Intent(PushReceiver.ACTION_TOKEN).setPackage(application.getPackageName())
                    .putExtra("device_token", token.getBytes(StandardCharsets.UTF_8)));
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    handler.onResult(0);
                }
            });
        }
    }
}
