// Stand-in for the camera-cloud SDK's EZUtils: a device's camera by its place in the device's list.
package com.videogo.ui.util;

import com.videogo.openapi.bean.EZCameraInfo;
import com.videogo.openapi.bean.EZDeviceInfo;

public class EZUtils {
    public static EZCameraInfo getCameraInfoFromDevice(EZDeviceInfo device, int index) {
        return device != null && index >= 0 && index < device.getCameraInfoList().size()
                ? device.getCameraInfoList().get(index) : null;
    }
}
