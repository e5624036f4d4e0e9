package com.selvivo.guangdianhuiyijia.util;

import android.util.Log;

/**
 * Writes to the Android log; the one-argument forms use the app's tag.
 */
public class LogUtil {
    private static final String TAG = "guangdianhuiyijia";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
