// Stand-in for the third-party React Native package for the hot update: its native side needs
// React Native's native bridge, so it contributes no modules here.
package cn.reactnative.modules.update;

import com.facebook.react.shell.MainReactPackage;

public class UpdatePackage extends MainReactPackage {
}
