// Stand-in for React Native's WritableNativeMap: the map behind Arguments.createMap() and behind
// every JS object that JsSide hands to native code, kept as JSON. toString() gives
// "{ NativeMap: <json> }" as React Native 0.5x does.
package com.facebook.react.bridge;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WritableNativeMap implements WritableMap {
    final JSONObject json;

    public WritableNativeMap() {
        this(new JSONObject());
    }

    WritableNativeMap(JSONObject json) {
        this.json = json;
    }

    /**
     * A missing key throws a RuntimeException around a JSONException, not React Native's
     * NoSuchKeyException.
     */
    private Object get(String name) {
        try {
            return json.get(name);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    private void put(String key, Object value) {
        try {
            json.put(key, value == null ? JSONObject.NULL : value);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public boolean hasKey(String name) {
        return json.has(name);
    }

    @Override
    public boolean isNull(String name) {
        return json.isNull(name);
    }

    @Override
    public boolean getBoolean(String name) {
        return (Boolean) get(name);
    }

    @Override
    public double getDouble(String name) {
        return ((Number) get(name)).doubleValue();
    }

    @Override
    public int getInt(String name) {
        return ((Number) get(name)).intValue();
    }

    @Override
    public String getString(String name) {
        Object value = get(name);
        return value == JSONObject.NULL ? null : (String) value;
    }

    @Override
    public ReadableArray getArray(String name) {
        Object value = get(name);
        return value == JSONObject.NULL ? null : new ReadableNativeArray((JSONArray) value);
    }

    /**
     * React Native gives a separate ReadableNativeMap; this stub gives a writable map over the
     * same JSON object, so writes through it reach this map.
     */
    @Override
    public ReadableMap getMap(String name) {
        Object value = get(name);
        return value == JSONObject.NULL ? null : new WritableNativeMap((JSONObject) value);
    }

    @Override
    public void putBoolean(String key, boolean value) {
        put(key, value);
    }

    @Override
    public void putDouble(String key, double value) {
        put(key, value);
    }

    @Override
    public void putInt(String key, int value) {
        put(key, value);
    }

    @Override
    public void putString(String key, String value) {
        put(key, value);
    }

    @Override
    public String toString() {
        return "{ NativeMap: " + json + " }";
    }
}
