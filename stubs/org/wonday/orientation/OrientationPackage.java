// Stand-in for the third-party React Native package for the screen orientation: its native side needs
// React Native's native bridge, so it contributes no modules here.
package org.wonday.orientation;

import com.facebook.react.shell.MainReactPackage;

public class OrientationPackage extends MainReactPackage {
}
