// Stand-in for the third-party React Native package for the wheel picker: its native side needs
// React Native's native bridge, so it contributes no modules here.
package com.zyu;

import com.facebook.react.shell.MainReactPackage;

public class ReactNativeWheelPickerPackage extends MainReactPackage {
}
