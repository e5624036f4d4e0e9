package com.jalmetra.vlcplayer;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Checks the Wi-Fi state once each time it is started, then stops.
 */
public class WifiStateCheckService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        WifiUtil.getInstance().getWifiState(this);
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
