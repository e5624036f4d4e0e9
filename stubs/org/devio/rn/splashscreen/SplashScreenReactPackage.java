// Stand-in for the third-party React Native package for the splash screen: its native side needs
// React Native's native bridge, so it contributes no modules here.
package org.devio.rn.splashscreen;

import com.facebook.react.shell.MainReactPackage;

public class SplashScreenReactPackage extends MainReactPackage {
}
