/*
 * Holds the app's custom permission names for JPush, MiPush and push message processing, as string
 * constants that code can reference.
 */
package com.selvivo.guangdianhuiyijia;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE = "com.selvivo.guangdianhuiyijia.permission.JPUSH_MESSAGE";
    public static final String MIPUSH_RECEIVE = "com.selvivo.guangdianhuiyijia.permission.MIPUSH_RECEIVE";
    public static final String PROCESS_PUSH_MSG = "com.selvivo.guangdianhuiyijia.permission.PROCESS_PUSH_MSG";
  }
}
