// Stand-in for the camera-cloud SDK's EZConstants: the enums the app uses.
package com.videogo.openapi;

public class EZConstants {
    public enum EZWiFiConfigMode {
        EZWiFiConfigSmart, EZWiFiConfigWave
    }

    public enum EZWifiConfigStatus {
        DEVICE_WIFI_CONNECTING, DEVICE_WIFI_CONNECTED, DEVICE_PLATFORM_REGISTED, TIME_OUT
    }

    public enum EZDefenceStatus {
        EZDefence_IPC_CLOSE, EZDefence_IPC_OPEN
    }
}
