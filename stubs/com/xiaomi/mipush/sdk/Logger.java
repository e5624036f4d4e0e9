// Stand-in for the Xiaomi push SDK's Logger: the SDK's log goes to the logger set here.
package com.xiaomi.mipush.sdk;

import android.content.Context;

import com.xiaomi.channel.commonutils.logger.LoggerInterface;

public class Logger {
    private static LoggerInterface logger;

    public static void setLogger(Context context, LoggerInterface newLogger) {
        logger = newLogger;
    }

    public static void disablePushFileLog(Context context) {
        logger = null;
    }

    static void log(String content) {
        if (logger != null) {
            logger.log(content);
        }
    }
}
