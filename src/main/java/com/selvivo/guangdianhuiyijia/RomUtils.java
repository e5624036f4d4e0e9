package com.selvivo.guangdianhuiyijia;

import android.text.TextUtils;

import java.lang.reflect.Method;

/**
 * Which maker's system the phone runs, from its build properties.
 */
public class RomUtils {

    public static boolean isEmui() {
        return !TextUtils.isEmpty(property("ro.build.version.emui"));
    }

    public static boolean isMiui() {
        return !TextUtils.isEmpty(property("ro.miui.ui.version.name"));
    }

    public static boolean isOppo() {
        return !TextUtils.isEmpty(property("ro.build.version.opporom"));
    }

    /** A build property, "" when the phone has none. */
    private static String property(String key) {
        try {
            Method get = Class.forName("android.os.SystemProperties").getMethod("get", String.class);
            return (String) get.invoke(null, key);
        } catch (Exception e) {
            return "";
        }
    }
}
