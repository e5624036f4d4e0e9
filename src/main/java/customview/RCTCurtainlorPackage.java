/*
 * Registers native views with React Native: the package supplies no native modules and exactly one
 * view manager, a new RCTCurtainlorManager.
 */
package customview;

import android.util.Log;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class RCTCurtainlorPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        Log.e("RCTCurtainlorPackage", "createNativeModules");
        // An empty list means this package adds no bridge modules, only views.
        return Collections.emptyList();
    }

    @Override
    public List<ViewManager> createViewManagers(
            ReactApplicationContext reactContext) {
        Log.e("RCTCurtainlorPackage", "createViewManagers");
        // A fresh manager instance is built each time React Native asks this package for its view
        // managers.
        return Arrays.<ViewManager>asList(
                new RCTCurtainlorManager()
        );
    }
}
