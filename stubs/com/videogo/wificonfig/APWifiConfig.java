// Stand-in for the camera-cloud SDK's access-point provisioning callback.
package com.videogo.wificonfig;

public class APWifiConfig {
    public interface APConfigCallback {
        void onSuccess();

        void OnError(int code);

        void onErrorNew(ConfigWifiErrorEnum error);
    }
}
