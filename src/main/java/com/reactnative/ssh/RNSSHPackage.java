/*
 * React Native asks this package for its native modules and view managers. It keeps no state
 * between calls.
 */
package com.reactnative.ssh;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Exposes one native module, RNSSHModule, to React Native and no view managers.
 */
public class RNSSHPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // Each call builds a new RNSSHModule bound to the given context. The type witness makes
        // the list a List<NativeModule> rather than a list of the concrete class.
        return Arrays.<NativeModule>asList(new RNSSHModule(reactContext));
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
