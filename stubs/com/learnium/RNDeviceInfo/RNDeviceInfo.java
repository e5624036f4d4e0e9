// Stand-in for the third-party React Native package for the device info: its native side needs
// React Native's native bridge, so it contributes no modules here.
package com.learnium.RNDeviceInfo;

import com.facebook.react.shell.MainReactPackage;

public class RNDeviceInfo extends MainReactPackage {
}
