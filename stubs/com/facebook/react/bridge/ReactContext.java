// Stand-in for React Native's ReactContext: the Android context of the bridge. JS modules that
// native code asks for (getJSModule) hand every call on to JsSide, which records it.
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class ReactContext extends ContextWrapper {
    final JsSide js;

    ReactContext(Context base, JsSide js) {
        super(base);
        this.js = js;
    }

    protected ReactContext(Context base, ReactContext bridge) {
        this(base, bridge.js);
    }

    public <T> T getJSModule(Class<T> jsInterface) {
        return jsInterface.cast(Proxy.newProxyInstance(jsInterface.getClassLoader(), new Class<?>[]{jsInterface},
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        js.record(method.getName(), args);
                        return null;
                    }
                }));
    }

    /** The module of that class among the packages' modules, or null. */
    public <T extends NativeModule> T getNativeModule(Class<T> moduleClass) {
        for (NativeModule module : js.modules.values()) {
            if (moduleClass.isInstance(module)) {
                return moduleClass.cast(module);
            }
        }
        return null;
    }

    public Activity getCurrentActivity() {
        return js.currentActivity;
    }
}
