/*
 * Holds one app key string and one boolean compile-time flag.
 */
package com.selvivo.guangdianhuiyijia.push.util;

public class Constant {
    public static final String APP_KEY_EZ = "YOUR_EZ_APP_KEY";
    public static final boolean onPhone = true;
}
