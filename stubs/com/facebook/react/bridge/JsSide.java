// Stand-in for the JS side of React Native: the app's JS bundle is not part of this repository,
// so this class plays its part. It builds the packages' modules and view managers, calls a module
// method by the module's JS name with JSON arguments (a Callback or Promise parameter takes a
// placeholder, such as "cb", in its place; a callback named otherwise, say "ok", is logged as
// <Module>.<method>:ok), makes a view by its manager's name and sets its props
// through the @ReactProp setters, and records in `log` every callback, promise result and event
// that reaches JS, one line each (JSON, with "/" unescaped):
//   callback <Module>.<method> <args as JSON array>
//   resolve <Module>.<method> <value as JSON>
//   emit [<event name>, <data>]                 (RCTDeviceEventEmitter)
//   receiveEvent [<view id>, <event name>, <data>] (RCTEventEmitter)
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactPackage;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;
import com.facebook.react.uimanager.annotations.ReactProp;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class JsSide extends ReactInstanceManager {
    public final List<String> log = new CopyOnWriteArrayList<>();
    public final Map<String, NativeModule> modules = new LinkedHashMap<>();
    public final Map<String, ViewManager> viewManagers = new LinkedHashMap<>();
    private final ReactApplicationContext context;
    Activity currentActivity;
    private int nextTag = 1;

    public JsSide(Context context) {
        this.context = new ReactApplicationContext(context, this);
    }

    @Override
    public ReactContext getCurrentReactContext() {
        return context;
    }

    /** The activity in front, as React Native's host activity reports it. */
    public void setCurrentActivity(Activity activity) {
        currentActivity = activity;
    }

    public JsSide add(ReactPackage reactPackage) {
        for (NativeModule module : reactPackage.createNativeModules(context)) {
            modules.put(module.getName(), module);
        }
        for (ViewManager manager : reactPackage.createViewManagers(context)) {
            viewManagers.put(manager.getName(), manager);
        }
        return this;
    }

    /**
     * Calls module.method with the JSON array jsonArgs, one element a parameter. Returns what a
     * blocking synchronous method returns; React Native drops what any other method returns.
     */
    public Object call(String module, String method, String jsonArgs) throws Exception {
        NativeModule target = modules.get(module);
        if (target == null) {
            throw new IllegalArgumentException("no native module " + module);
        }
        JSONArray args = new JSONArray(jsonArgs);
        for (Method m : target.getClass().getDeclaredMethods()) {
            ReactMethod annotation = m.getAnnotation(ReactMethod.class);
            if (annotation == null || !m.getName().equals(method)) {
                continue;
            }
            Class<?>[] types = m.getParameterTypes();
            if (types.length != args.length()) {
                throw new IllegalArgumentException(module + "." + method + " takes " + types.length + " arguments");
            }
            Object[] values = new Object[types.length];
            for (int i = 0; i < types.length; i++) {
                Object placeholder = args.get(i);
                String name = module + "." + method
                        + (placeholder instanceof String && !"cb".equals(placeholder) && types[i] == Callback.class
                        ? ":" + placeholder : "");
                values[i] = convert(placeholder, types[i], name);
            }
            m.setAccessible(true);
            try {
                Object result = m.invoke(target, values);
                return annotation.isBlockingSynchronousMethod() ? result : null;
            } catch (InvocationTargetException e) {
                throw (Exception) e.getCause();
            }
        }
        throw new IllegalArgumentException(module + " has no method " + method);
    }

    /** Makes the view of the named manager, gives it the next tag as its id, and sets the props. */
    public View createView(String manager, String jsonProps) throws Exception {
        ViewManager viewManager = viewManagers.get(manager);
        Context base = currentActivity != null ? currentActivity : context;
        View view = viewManager.createView(new ThemedReactContext(context, base));
        view.setId(nextTag++);
        setProps(manager, view, jsonProps);
        return view;
    }

    /** Sets the JSON object's props on a view of the named manager; unknown props are ignored. */
    public void setProps(String manager, View view, String jsonProps) throws Exception {
        ViewManager viewManager = viewManagers.get(manager);
        JSONObject props = new JSONObject(jsonProps);
        for (Iterator<String> keys = props.keys(); keys.hasNext(); ) {
            String key = keys.next();
            for (Method m : viewManager.getClass().getMethods()) {
                ReactProp prop = m.getAnnotation(ReactProp.class);
                if (prop != null && prop.name().equals(key)) {
                    try {
                        m.invoke(viewManager, view, convert(props.get(key), m.getParameterTypes()[1], key));
                    } catch (InvocationTargetException e) {
                        throw (Exception) e.getCause();
                    }
                }
            }
        }
    }

    private Object convert(Object value, Class<?> type, final String name) {
        if (type == Callback.class) {
            return new Callback() {
                private boolean invoked;

                @Override
                public synchronized void invoke(Object... args) {
                    if (invoked) {
                        throw new RuntimeException("callback of " + name + " invoked a second time; JS takes one call");
                    }
                    invoked = true;
                    log("callback " + name + " " + toJson(args));
                }
            };
        }
        if (type == Promise.class) {
            return new Promise() {
                @Override
                public void resolve(Object result) {
                    log("resolve " + name + " " + toJson(new Object[]{result}).opt(0));
                }
            };
        }
        if (value == JSONObject.NULL) {
            return null;
        }
        if (type == int.class || type == Integer.class) {
            return ((Number) value).intValue();
        }
        if (type == double.class || type == Double.class) {
            return ((Number) value).doubleValue();
        }
        if (type == float.class || type == Float.class) {
            return ((Number) value).floatValue();
        }
        if (type == ReadableMap.class) {
            return new WritableNativeMap((JSONObject) value);
        }
        if (type == ReadableArray.class) {
            return new ReadableNativeArray((JSONArray) value);
        }
        return type == boolean.class ? value : type.cast(value);
    }

    void record(String jsMethod, Object[] args) {
        log(jsMethod + " " + toJson(args));
    }

    private void log(String line) {
        log.add(line.replace("\\/", "/"));
    }

    private static JSONArray toJson(Object[] args) {
        JSONArray array = new JSONArray();
        for (Object arg : args) {
            if (arg instanceof WritableNativeMap) {
                array.put(((WritableNativeMap) arg).json);
            } else if (arg instanceof ReadableNativeArray) {
                array.put(((ReadableNativeArray) arg).json);
            } else {
                array.put(arg == null ? JSONObject.NULL : arg);
            }
        }
        return array;
    }
}
