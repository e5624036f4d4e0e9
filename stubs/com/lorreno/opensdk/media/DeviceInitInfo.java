// Stand-in for the camera SDK's DeviceInitInfo: what a search on the local network finds of a
// camera. mStatus: 0 no initialisation needed, 1 not initialised yet, 2 initialised.
package com.lorreno.opensdk.media;

public class DeviceInitInfo {
    public String mMac;
    public String mIp;
    public int mStatus;
}
