// Stand-in for React Native's ReactInstanceManager: holds the bridge's context. The stand-in's
// instance manager is the JS side (JsSide).
package com.facebook.react;

import com.facebook.react.bridge.ReactContext;

public abstract class ReactInstanceManager {
    public abstract ReactContext getCurrentReactContext();
}
