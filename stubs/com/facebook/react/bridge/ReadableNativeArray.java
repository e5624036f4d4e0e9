// Stand-in for React Native's ReadableNativeArray: a JS array that JsSide hands to native code,
// kept as JSON.
package com.facebook.react.bridge;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONArray;

public class ReadableNativeArray implements ReadableArray {
    final JSONArray json;

    ReadableNativeArray(JSONArray json) {
        this.json = json;
    }

    private Object get(int index) {
        try {
            return json.get(index);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public int size() {
        return json.length();
    }

    @Override
    public String getString(int index) {
        Object value = get(index);
        return value == JSONObject.NULL ? null : (String) value;
    }

    @Override
    public ReadableMap getMap(int index) {
        Object value = get(index);
        // React Native gives a ReadableNativeMap here; this stub gives a writable map over the
        // same JSON object, so writes through it change this array.
        return value == JSONObject.NULL ? null : new WritableNativeMap((JSONObject) value);
    }
}
