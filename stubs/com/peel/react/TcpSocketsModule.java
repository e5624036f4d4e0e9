// Stand-in for the third-party React Native package for the TCP sockets: its native side needs
// React Native's native bridge, so it contributes no modules here.
package com.peel.react;

import com.facebook.react.shell.MainReactPackage;

public class TcpSocketsModule extends MainReactPackage {
}
