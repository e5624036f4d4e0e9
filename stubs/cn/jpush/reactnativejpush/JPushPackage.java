// Stand-in for the third-party React Native package for JPush: its native side needs React
// Native's native bridge, so it contributes no modules here.
package cn.jpush.reactnativejpush;

import com.facebook.react.shell.MainReactPackage;

public class JPushPackage extends MainReactPackage {
    public JPushPackage(boolean shutdownToast, boolean shutdownLog) {
    }
}
