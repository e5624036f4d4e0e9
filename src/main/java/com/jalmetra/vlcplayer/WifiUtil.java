package com.jalmetra.vlcplayer;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.util.Log;

/**
 * Reads the phone's Wi-Fi state.
 */
public class WifiUtil {
    private static final WifiUtil INSTANCE = new WifiUtil();

    public static WifiUtil getInstance() {
        return INSTANCE;
    }

    /** One of WifiManager's WIFI_STATE_* values. */
    public int getWifiState(Context context) {
        int state = ((WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).getWifiState();
        Log.d("WifiUtil", "wifi state " + state);
        return state;
    }
}
