// Stand-in for the third-party React Native package for the image crop picker: its native side needs
// React Native's native bridge, so it contributes no modules here.
package com.reactnative.ivpusic.imagepicker;

import com.facebook.react.shell.MainReactPackage;

public class PickerPackage extends MainReactPackage {
}
