// Stand-in for the third-party React Native package for the i18n: its native side needs
// React Native's native bridge, so it contributes no modules here.
package com.AlexanderZaytsev.RNI18n;

import com.facebook.react.shell.MainReactPackage;

public class RNI18nPackage extends MainReactPackage {
}
