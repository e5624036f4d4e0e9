// Stand-in for the camera-cloud SDK's EzvizApplication: the SDK instance.
package com.videogo;

import com.videogo.openapi.EZOpenSDK;

public class EzvizApplication {
    public static EZOpenSDK getOpenSDK() {
        return EZOpenSDK.getInstance();
    }
}
