// Stand-in for React Native's DeviceEventManagerModule: its JS side, RCTDeviceEventEmitter,
// hands app-wide events to JS listeners.
package com.facebook.react.modules.core;

public class DeviceEventManagerModule {
    public interface RCTDeviceEventEmitter {
        void emit(String eventName, Object data);
    }
}
