// Stand-in for the third-party React Native package for the camera view: its native side needs
// React Native's native bridge, so it contributes no modules here.
package org.reactnative.camera;

import com.facebook.react.shell.MainReactPackage;

public class RNCameraPackage extends MainReactPackage {
}
