// Stand-in for React Native's RCTEventEmitter: hands a view's event to the JS component whose
// tag is the view's id ("topChange" reaches its onChange prop).
package com.facebook.react.uimanager.events;

import com.facebook.react.bridge.WritableMap;

public interface RCTEventEmitter {
    void receiveEvent(int targetTag, String eventName, WritableMap event);
}
