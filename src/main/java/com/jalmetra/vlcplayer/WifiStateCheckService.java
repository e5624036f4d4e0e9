package com.jalmetra.vlcplayer;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.facebook.react.modules.core.DeviceEventManagerModule;

/**
 * Checks the Wi-Fi state once each time it is started, sends it to JS as the event "wifiState"
 * (one of WifiManager's WIFI_STATE_* values), then stops.
 */
public class WifiStateCheckService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        GlobalVariable.reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit("wifiState", WifiUtil.getInstance().getWifiState(this));
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
