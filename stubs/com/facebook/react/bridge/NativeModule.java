// Stand-in for React Native's NativeModule: a native module is found by JS under getName().
package com.facebook.react.bridge;

public interface NativeModule {
    String getName();
}
