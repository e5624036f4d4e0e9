// Stand-in for the camera SDK's Wi-Fi provisioning (smart config): it sends the network's name
// and password out for the camera to hear. A known camera whose own network it is joins it two
// seconds later: it comes online in the camera cloud stand-in and the handler gets message 1000.
package com.lorreno.opensdk.configwifi;

import android.os.Handler;

import com.lorreno.opensdk.api.LCOpenSDK_Api;

public class LCOpenSDK_ConfigWifi {
    public static final int CAMERA_JOINED = 1000;
    private static Handler pending;

    public static void configWifiStart(final String deviceId, final String ssid, final String password,
                                       String capabilities, final Handler handler) {
        pending = handler;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (pending == handler && LCOpenSDK_Api.joinWifi(deviceId, ssid, password)) {
                    handler.obtainMessage(CAMERA_JOINED).sendToTarget();
                }
            }
        }, 2000);
    }

    public static void configWifiStop() {
        pending = null;
    }
}
