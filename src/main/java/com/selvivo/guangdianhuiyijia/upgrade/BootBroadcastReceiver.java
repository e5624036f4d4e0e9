/*
 * Declares a broadcast receiver whose onReceive does nothing with the intents it gets, next to a
 * constant holding the boot-completed action string.
 */
package com.selvivo.guangdianhuiyijia.upgrade;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BootBroadcastReceiver extends BroadcastReceiver {
    static final String action_boot = "android.intent.action.BOOT_COMPLETED";
    private Context context;
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
