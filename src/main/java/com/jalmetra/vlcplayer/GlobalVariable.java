/*
 * Holds process-wide static state: the React context that the audio classes use for system
 * services and events, a bounded string queue, and a flag.
 */
package com.jalmetra.vlcplayer;

import com.facebook.react.bridge.ReactApplicationContext;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

public class GlobalVariable {

    public static ReactApplicationContext reactContext = null;

    public static BlockingQueue<String> videoDataQueue = new ArrayBlockingQueue<>(9999);

    public static boolean Monitoring = false;
}
