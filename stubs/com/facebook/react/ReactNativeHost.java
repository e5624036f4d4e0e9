// Stand-in for React Native's ReactNativeHost: the app's packages and where its JS bundle lies.
// getJsSide() builds, once, the JS side (the stand-in's instance manager) with every package.
package com.facebook.react;

import android.app.Application;

import com.facebook.react.bridge.JsSide;

import java.util.List;

public abstract class ReactNativeHost {
    private final Application application;
    private JsSide jsSide;

    protected ReactNativeHost(Application application) {
        this.application = application;
    }

    protected abstract List<ReactPackage> getPackages();

    public abstract boolean getUseDeveloperSupport();

    protected String getJSBundleFile() {
        return null;
    }

    public synchronized JsSide getJsSide() {
        if (jsSide == null) {
            jsSide = new JsSide(application);
            for (ReactPackage reactPackage : getPackages()) {
                jsSide.add(reactPackage);
            }
        }
        return jsSide;
    }

    public ReactInstanceManager getReactInstanceManager() {
        return getJsSide();
    }
}
