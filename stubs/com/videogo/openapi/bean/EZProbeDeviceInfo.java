// Stand-in for the camera-cloud SDK's EZProbeDeviceInfo: how a camera can be put on Wi-Fi
// (supportWifi 3: smart config; supportAP 2: access point; supportSoundWave 1: sound wave).
package com.videogo.openapi.bean;

public class EZProbeDeviceInfo {
    private final int supportWifi;
    private final int supportAP;
    private final int supportSoundWave;

    public EZProbeDeviceInfo(int supportWifi, int supportAP, int supportSoundWave) {
        this.supportWifi = supportWifi;
        this.supportAP = supportAP;
        this.supportSoundWave = supportSoundWave;
    }

    public int getSupportWifi() {
        return supportWifi;
    }

    public int getSupportAP() {
        return supportAP;
    }

    public int getSupportSoundWave() {
        return supportSoundWave;
    }
}
