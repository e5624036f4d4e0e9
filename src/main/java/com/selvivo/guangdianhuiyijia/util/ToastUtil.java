/*
 * Both methods post their work to one Handler on the main looper, so they may be called from any
 * thread and return before the toast appears.
 */
package com.selvivo.guangdianhuiyijia.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Toasts from any thread: they are shown on the main thread.
 */
public class ToastUtil {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void showShort(final Context context, final String text) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                // Uses the application context, so a toast never holds on to the caller's
                // activity.
                Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /** Shows the text for about ms milliseconds. */
    public static void showToast(final Context context, final String text, final int ms) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                // A long toast is cancelled after ms: with ms = 1000 it hides after about a
                // second. An ms longer than the long duration cannot extend it.
                final Toast toast = Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_LONG);
                toast.show();
                // The delay counts from when the toast is shown on the main thread, not from the
                // caller's call.
                MAIN.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        toast.cancel();
                    }
                }, ms);
            }
        });
    }
}
