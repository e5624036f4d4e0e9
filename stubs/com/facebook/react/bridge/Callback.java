// Stand-in for React Native's Callback: a JS function handed to a native method. Like React
// Native's, the one JsSide makes may be invoked once only.
package com.facebook.react.bridge;

public interface Callback {
    void invoke(Object... args);
}
