// Stand-in for the third-party React Native package for the UDP sockets: its native side needs
// React Native's native bridge, so it contributes no modules here.
package com.tradle.react;

import com.facebook.react.shell.MainReactPackage;

public class UdpSocketsModule extends MainReactPackage {
}
