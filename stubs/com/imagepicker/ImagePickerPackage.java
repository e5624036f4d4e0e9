// Stand-in for the third-party React Native package for the image picker: its native side needs
// React Native's native bridge, so it contributes no modules here.
package com.imagepicker;

import com.facebook.react.shell.MainReactPackage;

public class ImagePickerPackage extends MainReactPackage {
}
